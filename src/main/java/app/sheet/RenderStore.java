package app.sheet;

/**
 * The store a RenderState creates with itself and hands out through getStore.
 */
public class RenderStore {
}
