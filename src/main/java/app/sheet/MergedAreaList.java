package app.sheet;

class MergedAreaList {
}
