/*
 * Each tile is reported as one argument-free call, so the implementer decides what each tile
 * opens.
 */
package mobi.zendanix.integrate.floating;

/**
 * The floating menu's four tiles.
 */
public interface FloatMenuListener {
    void account();

    void gift();

    void notice();

    void service();
}
