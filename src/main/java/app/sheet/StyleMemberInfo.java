/*
 * Wraps a StyleTable as MemberInfo, passing it unchanged to the superclass constructor.
 */
package app.sheet;

class StyleMemberInfo extends MemberInfo {
   StyleMemberInfo(StyleTable style) {
      super(style);
   }
}
