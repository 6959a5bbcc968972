/*
 * Horizontal-only movement: elements slide along x at velocity times speed scale and never move in
 * y.
 */
package com.cylatra.element.logic;

import android.graphics.RectF;

import com.cylatra.element.Element;

class MovementLeftRight extends MovementDiagonalBox{
    
    @Override
    public void moveX(Element obj, RectF area) {

        obj.mX += obj.mVelocityX * obj.mSpeedScale;

        // Once the element is past area.right plus two widths, or below minus two widths, it gets
        // a random location, is set just outside the edge nearer that x, and has its velocity
        // pointed into the area.
        if((obj.mX >= (area.right+ obj.mRenderWidth *2)) || (obj.mX <= -obj.mRenderWidth *2)) {

            //If value outside of area relocate near to opposite area side
            randomizeLocation(obj, area);

            if(obj.mX < (area.width()/2)) {
                obj.mX = area.left - obj.mRenderWidth;
                obj.mVelocityX = Math.abs(obj.mVelocityX);
            } else {
                obj.mX = area.right + obj.mRenderWidth;
                obj.mVelocityX = -Math.abs(obj.mVelocityX);
            }
        }
    }

    @Override
    protected float getSpeed() {
        return 24;
    }

    @Override
    public void moveY(Element obj, RectF area) {
    }
}
