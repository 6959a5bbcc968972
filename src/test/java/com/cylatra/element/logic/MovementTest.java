/*
 * Drives single elements through one move or render at a time on a fixed 360 by 640 area and
 * checks positions, velocities and drawn pixels. Each test builds its element through the element
 * helper, which sizes it and places it at a random spot, then overwrites the fields it needs
 * before calling move or render. The checks therefore depend only on the values set right before
 * them, not on where the element happened to land.
 */
package com.cylatra.element.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;

import com.cylatra.element.Element;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/** The movement rules of the elements, one step at a time, on a 360 x 640 area. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MovementTest {

    /**
     * Passed as every area argument to updateSize and move, so the edges the checks compare
     * against are x 0 and 360 and y 0 and 640.
     */
    private static final RectF AREA = new RectF(0, 0, 360, 640);

    /**
     * Builds an element with the given movement and lets randomizeLocation pick its place from the
     * box 100 to 120 on both axes.
     */
    private static Element element(Movement movement) {
        Element element = new Element(new Element.Dimensions(8, 8, 4, 2), movement);
        element.updateSize(20, AREA, 0, 0, AREA);
        element.randomizeLocation(new RectF(100, 100, 120, 120));
        return element;
    }

    @Test
    public void fallingElementsFallOnAZigzagAndComeBackAtTheTop() {
        // Both falling movements run through the same checks; the class name in the message tells
        // which one failed.
        for (Movement falling : List.of(new MovementFallZ(), new MovementFallZSlowly())) {
            Element element = element(falling);
            // Falling starts with a positive vertical speed, so y grows down the screen each step.
            assertTrue(element.mVelocityY > 0);
            for (int i = 0; i < 40; i++) {
                float y = element.mY;
                element.move(AREA);
                // Each step must advance y by exactly the vertical velocity in force after the
                // step, within 0.001: from y 100 with velocity 2 the element must end at 102.
                assertEquals(falling.getClass().getSimpleName(), y + element.mVelocityY, element.mY, 1e-3f);
                // The zigzag never takes x further from mXCenter than mXRadius on any of the 40
                // steps.
                assertTrue(Math.abs(element.mX - element.mXCenter) <= element.mXRadius);
            }
            // Placed on the bottom edge, one more step carries it past the bottom and it comes
            // back above the top edge, at a negative y.
            element.mY = AREA.bottom;
            element.move(AREA);
            assertTrue(element.mY < AREA.top);
        }
    }

    @Test
    public void travellingElementsBounceOrCrossTheArea() {
        Element box = element(new MovementDiagonalBox());
        box.mVelocityX = box.mVelocityY = 3;
        // One pixel short of the right and bottom edges with speed 3 on both axes, so an unchecked
        // step would cross both edges by 2 pixels.
        box.mX = AREA.right - box.mRenderWidth - 1;
        box.mY = AREA.bottom - box.mRenderHeight - 1;
        box.move(AREA);
        // Both velocities flip sign and the box ends within the edges rather than past them.
        assertTrue(box.mVelocityX < 0 && box.mVelocityY < 0);
        assertTrue(box.mX + box.mRenderWidth <= AREA.right && box.mY + box.mRenderHeight <= AREA.bottom);

        Element crossing = element(new MovementLeftRight());
        crossing.mVelocityX = 5;
        // Starts 6 pixels short of two widths past the right side: the first step of 5 leaves it 1
        // pixel short, the second takes it 4 pixels past that mark.
        crossing.mX = AREA.right + 2 * crossing.mRenderWidth - 6;
        float y = crossing.mY;
        crossing.move(AREA); // sideways only
        assertEquals(y, crossing.mY, 0);
        crossing.move(AREA); // two widths past the side: comes in again from a side, heading in
        // After wrapping it either sits left of the area heading right or right of the area
        // heading left.
        assertTrue(crossing.mX < AREA.left ? crossing.mVelocityX > 0 : crossing.mX > AREA.right && crossing.mVelocityX < 0);

        // speed 0 stands still; the animation choices out of range take the first movement
        box.setSpeedScale(0);
        float x = box.mX;
        box.move(AREA);
        assertEquals(x, box.mX, 0);
        assertSame(Movement.getMovement(0), Movement.getMovement(Movement.getNumberOfMovements()));
    }

    /** The first render draws the element, whole (80 px, its sprite 6 of 8 px inked), at its place. */
    @Test
    public void eachMovementDrawsItsElementWholeAtItsPlaceTheFirstTime() {
        // Runs every movement twice, m / 2 picking the movement and m % 2 the direction, once
        // moving right and once moving left.
        for (int m = 0; m < 2 * Movement.getNumberOfMovements(); m++) {
            Element element = element(Movement.getMovement(m / 2));
            element.mVelocityX = m % 2 == 0 ? 1 : -1; // sideways movers mirror the sprite going left
            element.mX = 100;
            element.mY = 200;
            // An 80 by 80 render box at 100,200, so every inked pixel must fall in x 100 to 179
            // and y 200 to 279.
            element.mRenderWidth = element.mRenderHeight = 80;
            element.mCurrentFrame = 0;
            Bitmap frame = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
            element.render(new Canvas(frame));
            int inside = 0, outside = 0;
            for (int y = 0; y < 640; y++)
                for (int x = 0; x < 360; x++)
                    if (Color.alpha(frame.getPixel(x, y)) > 0) {
                        // Any pixel with nonzero alpha counts, split between the render box and
                        // the rest of the frame.
                        if (x >= 100 && x < 180 && y >= 200 && y < 280) inside++;
                        else outside++;
                    }
            String movement = element.mMovement.getClass().getSimpleName();
            assertEquals(movement, 0, outside);
            // 58 by 58 is 3364 pixels, a small margin below the 60 by 60 that 6 inked pixels of 8
            // scale to at 80 pixels.
            assertTrue(movement + " drew " + inside, inside >= 58 * 58);
        }
    }
}
