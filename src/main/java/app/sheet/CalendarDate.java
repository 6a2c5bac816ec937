package app.sheet;

class CalendarDate {
}
