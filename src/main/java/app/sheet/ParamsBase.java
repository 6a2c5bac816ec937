package app.sheet;

/**
 * Base of the parameter blocks a form-control record carries (ObjectRecord.params); each control
 * kind has its own fields (DrawParams).
 */
abstract class ParamsBase {
}
