package ru.oblavan.core.keyboard;

/**
 * Keys the client mod can report, with the key codes of the client's keyboard library (LWJGL 2),
 * which are sent over ilyafx:registerkeys and received from ilyafx:handlekey.
 */
public enum Key {

    ESCAPE(1),
    NUM_1(2), NUM_2(3), NUM_3(4), NUM_4(5), NUM_5(6), NUM_6(7), NUM_7(8), NUM_8(9), NUM_9(10), NUM_0(11),
    MINUS(12), EQUALS(13), BACK(14), TAB(15),
    Q(16), W(17), E(18), R(19), T(20), Y(21), U(22), I(23), O(24), P(25),
    LBRACKET(26), RBRACKET(27), RETURN(28), LCONTROL(29),
    A(30), S(31), D(32), F(33), G(34), H(35), J(36), K(37), L(38),
    SEMICOLON(39), APOSTROPHE(40), GRAVE(41), LSHIFT(42), BACKSLASH(43),
    Z(44), X(45), C(46), V(47), B(48), N(49), M(50),
    COMMA(51), PERIOD(52), SLASH(53), RSHIFT(54), LMENU(56), SPACE(57), CAPITAL(58),
    F1(59), F2(60), F3(61), F4(62), F5(63), F6(64), F7(65), F8(66), F9(67), F10(68), F11(87), F12(88),
    RCONTROL(157), RMENU(184),
    HOME(199), UP(200), PRIOR(201), LEFT(203), RIGHT(205), END(207), DOWN(208), NEXT(209), INSERT(210), DELETE(211);

    private final int numb;

    Key(int numb) {
        this.numb = numb;
    }

    public int getNumb() {
        return numb;
    }

}
