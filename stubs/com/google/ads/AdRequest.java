// Stands in for the ad SDK's AdRequest, which no registry here serves: it keeps the request's keywords.
package com.google.ads;

import java.util.LinkedHashSet;
import java.util.Set;

public class AdRequest {
	final Set<String> keywords = new LinkedHashSet<String>();

	public void addKeyword(String keyword) {
		keywords.add(keyword);
	}
}
