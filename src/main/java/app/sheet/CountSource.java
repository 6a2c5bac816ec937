package app.sheet;

/**
 * Provides a count value.
 */
interface CountSource {
void setListener(SheetContext2 be);
int getCount();
}
