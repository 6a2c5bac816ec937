/*
 * Bare node holding tree links and two flags that start false.
 */
package app.sheet;

class TreeNode {
	TreeElement root;
	TreeElement left;
	TreeElement right;
	boolean visited = false;
	TreeElement first;
	TreeElement last;
	boolean dirty = false;

}
