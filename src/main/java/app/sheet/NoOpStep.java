package app.sheet;

/**
 * Step of kind 1. Applying it changes nothing.
 */
public class NoOpStep extends StyleBase {
NoOpStep() {
}

@Override
int kind() {
  return 1;
}

@Override
void apply(StyleBase other, CopyContext context) {
}
}
