/*
 * A mutable pair of floats, used for bitmap positions and moves.
 */
package hu.zaldetra.android;

public class Vector2D {
    public float m_posX;
    public float m_posY;

    public Vector2D(float x, float y) {
        m_posX = x;
        m_posY = y;
    }
}
