/*
 * Mutable two-component float vector whose arithmetic methods overwrite this instance in place
 * instead of returning new objects, so callers that still need the old value must copy it first
 * with the copy constructor or clone. Static helpers convert between Vector2D arrays and flat
 * float arrays laid out as x0, y0, x1, y1, and event() loads a touch position from a MotionEvent.
 */
package com.selverel.math;

import android.view.MotionEvent;

public class Vector2D {
	public float x;
	public float y;

	/**
	 * Length below which normalize leaves the vector unchanged, so a zero vector is never divided
	 * by zero.
	 */
	static public float EPSILON = 0.0000001f;

	public Vector2D() {
		this.x = this.y = 0f;
	}

	public Vector2D(Vector2D other) {
		this.x = other.x;
		this.y = other.y;
	}

	public Vector2D(float x, float y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Only xy[0] and xy[1] are read; any further elements are ignored.
	 */
	public Vector2D(float[] xy) {
		this(xy[0], xy[1]);
	}

	public boolean equals(Vector2D vect) {
		return vect.x == this.x && vect.y == this.y;
	}
	
	@Override
	public boolean equals(Object obj){	
		if(!(obj instanceof Vector2D))
			return false;
		Vector2D vect = (Vector2D)obj;
		return equals(vect);
	}
	/**
	 * Compares the squared distance with epsilon, so an epsilon of 0.01 accepts points up to 0.1
	 * apart.
	 */
	public boolean equals(Vector2D vect, float epsilon) {
		float dx = x - vect.x;
		float dy = y - vect.y;
		return (dx*dx + dy*dy <= epsilon);
	}
	

	public void set(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void set(Vector2D vec) {
		set(vec.x, vec.y);
	}	
	
	public void zero() {
		this.x = this.y = 0f;
	}

	public void normalize() {
		float len = this.length();
		if(len >= EPSILON) {
			this.x = this.x / len;
			this.y = this.y / len;
		}
	}
	
	public float dot(Vector2D vec){
		return (vec.x*this.x) + (vec.y * this.y);
	}
	
	/**
	 * The z part of the 3D cross product: positive when b turns counter-clockwise from this, e.g.
	 * (1,0) cross (0,1) gives 1.
	 */
	public float cross(Vector2D b){
		return this.x*b.y - this.y*b.x;
	}	
	
	// element-wise copy of len vectors from src[start] into dest.
	static public void memcpy(Vector2D[] dest, Vector2D[] src, int start, int len){
		// Every dest entry must already exist because set() writes into it; dest[0..len-1]
		// receives src[start..start+len-1].
		for(int i=start;i<len+start;i++){
			dest[i-start].set(src[i]);
		}
		
	}
	
	public void diff(Vector2D a, Vector2D b){
		// Each component is read before it is written, so passing this as a works, as sub() does.
		this.x = a.x-b.x;
		this.y = a.y-b.y;	
	}
	public void sub(Vector2D b){
		diff(this,b);
	}
	
	public float dis2(){
		return x*x+y*y;
	}
	
	public void event(MotionEvent e){
		this.x = e.getX();
		this.y = e.getY();
	}
	
	public float dis2(Vector2D b){
		// The copy is overwritten by diff, leaving temp as this minus b.
		Vector2D temp = new Vector2D(this);
		temp.diff(this, b);
		return temp.dis2();
	}
	
	public float length(){
		return (float) Math.sqrt(this.dis2());
	}
	
	/**
	 * Replaces this with b minus this, the vector pointing from this to b.
	 */
	public void to(Vector2D b){
		set(b.x - x, b.y - y);
	}
	
	public void move(Vector2D t){
		this.add(t);
	}
	
	public void move(float dx, float dy) {
		this.x += dx;
		this.y += dy;
	}
	
	/**
	 * Moves by t divided by scale, e.g. t=(4,2) with scale 2 moves by (2,1).
	 */
	public void move(Vector2D t, float scale){
		set(x+(t.x / scale), y+(t.y / scale));
	}
	
	public void add(Vector2D b){
		set(x+b.x, y+b.y);
	}
	
	public void scale(float scale){
		this.x = this.x * scale;
		this.y = this.y * scale;
	}
	public void divide(float d){
		this.x = this.x / d;
		this.y = this.y / d;
	}
	static public void scale(Vector2D[] list, float scale) {
		for(int i=0; i<list.length; i++) {
			list[i].x = list[i].x * scale;
			list[i].y = list[i].y * scale;
		}
	}
	
	public float[] toFloatArray(){
		float[] coords = new float[2];
		coords[0] = this.x;
		coords[1] = this.y;	
		return coords;
	}
	
	// makes a float[] of all the Vector2D coordinates
	static public float[] toFloats(Vector2D[] array) {
		// to is inclusive, so an empty array gives to = -1 and an empty result.
		return toFloats(array, 0, array.length-1);
	}

	static public float[] toFloats(Vector2D[] array, int from, int to) {
		// Both ends are inclusive, so from 1 to 2 yields four floats.
		int aLen = to-from+1;
		float[] flist = new float[aLen*2];
		for(int i=from; i<=to; i++) {
			flist[2*(i-from)] =  array[i].x;
			flist[2*(i-from)+1] =  array[i].y;
		}
		return flist;
	}

	static public Vector2D[] toVector2Ds(float[] flist) {
		Vector2D[] array = new Vector2D[flist.length/2];
		Vector2D temp;
		
		for(int x=0; x<flist.length; x+=2) {
			temp = new Vector2D();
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
	public Vector2D clone(){
		return new Vector2D(this);
	}
}
