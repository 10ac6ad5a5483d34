/*
 * Holds field names of server JSON replies: the top-level code, message and data keys, and in
 * CityKey the keys of a city object with its id, name and coordinates.
 */
package com.ixranex.ixranex.util;

public interface JsonKey {

	public static final String CODE="code";
	
	public static final String MESSAGE="message";
	
	public static final String DATA="data";
	
	public interface CityKey{
		
		
		public static final String CITY="city";
		
		public static final String ID="id";
		
		public static final String NAME="name";
		
		public static final String LAT="latitude";
		
		public static final String LON="longitude";
		
		
	}
	
}
