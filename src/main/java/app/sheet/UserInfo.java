package app.sheet;

/**
 * A user of a shared workbook, as UserInfoParser reads a userInfo element: when the user opened
 * the workbook, the user's guid, id and name.
 */
class UserInfo {
    DateValue dateTime;
    Dimension guid;
    int id;
    String name;
}
