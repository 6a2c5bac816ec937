/*
 * A kind-1 style step that holds no state, so its copyFrom does nothing.
 */
package app.sheet;

public class NoOpStep extends StyleBase {
NoOpStep() {
}

@Override
int getKind() {
  return 1;
}

@Override
void copyFrom(StyleBase other, CopyContext context) {
}
}
