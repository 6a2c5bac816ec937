package app.sheet;

class ValueRanges {
}
