/*
 * A car's drawn state, made of width, height, centre point on the canvas and rotation angle, with
 * public fields and setters that return this so calls can be chained.
 */
package com.zalvino.student.ui.trajectory.entity;

import android.graphics.PointF;

public class CarPoint {
    public float width;
    public float height;
    public PointF centerPoint;
    public float rotateAngle;

    /**
     * Stores centerPoint by reference, so later changes to that PointF show up here.
     */
    public CarPoint(float width, float height, PointF centerPoint, float rotateAngle) {
        this.width = width;
        this.height = height;
        this.centerPoint = centerPoint;
        this.rotateAngle = rotateAngle;
    }

    public float getWidth() {
        return width;
    }

    /**
     * Returns this so setters can be chained, for example setWidth(w).setHeight(h).
     */
    public CarPoint setWidth(float width) {
        this.width = width;
        return this;
    }

    public float getHeight() {
        return height;
    }

    public CarPoint setHeight(float height) {
        this.height = height;
        return this;
    }

    public PointF getCenterPoint() {
        return centerPoint;
    }

    public CarPoint setCenterPoint(PointF centerPoint) {
        this.centerPoint = centerPoint;
        return this;
    }

    public float getRotateAngle() {
        return rotateAngle;
    }

    public CarPoint setRotateAngle(float rotateAngle) {
        this.rotateAngle = rotateAngle;
        return this;
    }

}
