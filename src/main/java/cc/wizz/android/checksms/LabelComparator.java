/*
 * Orders rows by body text with case-sensitive String.compareTo, so a body starting with a space
 * sorts before letters.
 */
package cc.wizz.android.checksms;

import cc.wizz.android.checksms.model.Details;

import java.util.Comparator;

//
// comparator to sort entries by label
//
class LabelComparator implements Comparator<Details> {

	final _Main activity;
	//
	LabelComparator(_Main activity) {
		this.activity = activity;
	}
	
	public int compare(Details i1, Details i2) {
		return i1.getBody().compareTo(i2.getBody());
	}

}
