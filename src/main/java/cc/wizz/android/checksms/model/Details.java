/*
 * A plain mutable holder for one list row, filled only through setters; header rows carry a title
 * that begins with a space, which the test code uses to tell them from package rows.
 */
package cc.wizz.android.checksms.model;

//
// one row of the list: title is the package name, body the label, footer the version
//
public class Details {

	private String title;
	private String body;
	private String footer;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getFooter() {
		return footer;
	}

	public void setFooter(String footer) {
		this.footer = footer;
	}
}
