/*
 * Plain data holder for an external link's flags, path, relationship id and formula.
 */
package app.sheet;

class ExternalLinkInfo {
   int flags;
   String targetPath;
   String relId;
   Formula target;
}
