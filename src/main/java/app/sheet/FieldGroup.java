/*
 * Holds grouping settings for a pivot cache field. Construction starts with first and last index
 * at -1, scale 1.0, two zero flag bytes, and enabled and visible set.
 */
package app.sheet;

import java.util.ArrayList;

public class FieldGroup {
int rowCount;
ArrayList rows;
DateValue start;
DateValue end;
double width;
double height;
ArrayList items;
byte[] flags;
int firstIndex;
int lastIndex;
double scale;
PivotCacheField owner;
boolean enabled;
boolean visible;

FieldGroup(PivotCacheField owner) {
  this.flags = new byte[2];
  this.firstIndex = -1;
  this.lastIndex = -1;
  this.scale = 1.0D;
  this.owner = owner;
  this.enabled = true;
  this.visible = true;
}
}
