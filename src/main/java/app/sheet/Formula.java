package app.sheet;

class Formula {
}
