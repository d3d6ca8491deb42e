/*
 * Double-precision counterpart of the float vector, with the same in-place mutating arithmetic, so
 * a value must be copied before it is changed if the original is still needed. Static helpers
 * convert to and from flat double arrays laid out as x0, y0, x1, y1, and event() widens a
 * MotionEvent's float touch coordinates to doubles.
 */
package com.selverel.math;

import android.view.MotionEvent;

public class Vectord2D {
	public double x;
	public double y;

	public Vectord2D() {
		this.x = this.y = 0d;
	}

	public Vectord2D(Vectord2D other) {
		this.x = other.x;
		this.y = other.y;
	}

	public Vectord2D(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public Vectord2D(double[] xy) {
		this(xy[0], xy[1]);
	}

	public boolean equals(Vectord2D vect) {
		return vect.x == this.x && vect.y == this.y;
	}
	
	/**
	 * epsilon bounds the squared distance, e.g. 1e-4 accepts points about 0.01 apart.
	 */
	public boolean equals(Vectord2D vect, double epsilon) {
		double dx = x - vect.x;
		double dy = y - vect.y;
		return (dx*dx + dy*dy <= epsilon);
	}
	

	public void set(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public void set(Vectord2D vec) {
		set(vec.x, vec.y);
	}	
	
	public void zero() {
		this.x = this.y = 0f;
	}
	
	// element-wise copy of len vectors from src[start] into dest.
	static public void memcpy(Vectord2D[] dest, Vectord2D[] src, int start, int len){
		// dest entries must already exist; dest[0..len-1] receives src[start..start+len-1].
		for(int i=start;i<len+start;i++){
			dest[i-start].set(src[i]);
		}
		
	}
	
	public void diff(Vectord2D a, Vectord2D b){
		this.x = a.x-b.x;
		this.y = a.y-b.y;	
	}
	public void sub(Vectord2D b){
		diff(this,b);
	}
	
	public double dis2(){
		return x*x+y*y;
	}
	
	public void event(MotionEvent e){
		this.x = e.getX();
		this.y = e.getY();
	}
	
	public double dis2(Vectord2D b){
		// The copy is overwritten by diff, leaving temp as this minus b.
		Vectord2D temp = new Vectord2D(this);
		temp.diff(this, b);
		return temp.dis2();
	}
	
	public double length(){
		return Math.sqrt(this.dis2());
	}
	
	/**
	 * Replaces this with b minus this, the vector pointing from this to b.
	 */
	public void to(Vectord2D b){
		set(b.x - x, b.y - y);
	}

	public void move(Vectord2D t){
		this.add(t);
	}
	
	public void move(double dx, double dy) {
		this.x += dx;
		this.y += dy;
	}
	
	/**
	 * Moves by t divided by scale, e.g. t=(6,3) with scale 3 moves by (2,1).
	 */
	public void move(Vectord2D t, double scale){
		set(x+(t.x / scale), y+(t.y / scale));
	}
	
	public void add(Vectord2D b){
		set(x+b.x, y+b.y);
	}
	
	public void scale(double scale){
		this.x = this.x * scale;
		this.y = this.y * scale;
	}
	public void divide(double d){
		this.x = this.x / d;
		this.y = this.y / d;
	}

	static public void scale(Vectord2D[] list, double scale) {
		for(int i=0; i<list.length; i++) {
			list[i].x = list[i].x * scale;
			list[i].y = list[i].y * scale;
		}
	}
	
	public double[] toArray(){
		double[] coords = new double[2];
		coords[0] = this.x;
		coords[1] = this.y;	
		return coords;
	}
	
	static public double[] toArray(Vectord2D[] array) {
		// to is inclusive, so an empty input yields an empty array.
		return toArray(array, 0, array.length-1);
	}

	static public double[] toArray(Vectord2D[] array, int from, int to) {
		int aLen = to-from+1;
		double[] flist = new double[aLen*2];
		for(int i=from; i<=to; i++) {
			flist[2*(i-from)] =  array[i].x;
			flist[2*(i-from)+1] =  array[i].y;
		}
		return flist;
	}

	static public Vectord2D[] toVector2Ds(double[] flist) {
		// Each consecutive pair of doubles becomes one new vector.
		Vectord2D[] array = new Vectord2D[flist.length/2];
		Vectord2D temp;
		
		for(int x=0; x<flist.length; x+=2) {
			temp = new Vectord2D();
			temp.x = flist[x];
			temp.y = flist[x+1];
			array[x/2] = temp;
		}
		return array;
	}
	
	public String toString(){
		return "Vector(" + x + ", " + y + ")"; 
	}
	
	@Override
	public Vectord2D clone(){
		return new Vectord2D(this);
	}
}
