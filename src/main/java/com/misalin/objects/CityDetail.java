/*
 * City record whose text form is the city, a comma, then the country.
 */
package com.misalin.objects;

public class CityDetail {
	public String country;
	public String code;
	public String city;
	
	@Override
	public String toString() {
		return city+", "+country;
	}
}
