package app.sheet;

abstract class Node {
}
