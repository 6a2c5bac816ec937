package app.sheet;

/**
 * An element of a TreeNode: its root, its left and right neighbours, its first and last child.
 */
class TreeElement {
}
