/*
 * Holds an image field's settings as plain state: the tag code, name, required flag, type and
 * chosen file, which callers set and read back. Tag() maps L and A to section labels and any other
 * code to an empty string.
 */
package ted.android.fartrustapplication;

import android.content.Context;
import android.widget.RelativeLayout;

import java.io.File;

class FuckingImageView extends RelativeLayout {
	// Tag L:Login, A:Arguments
	private String tag;
	private String name;
	// Must Y
	private boolean must;
	private String type;
	private File file;
	
	FuckingImageView(Context context) {
		super(context);
	}
	
	void Must(String must) {this.must = must.equals("Y");}
	
	boolean Must() {return must;}
	
	void Tag(String tag) {this.tag = tag;}
	
	String Tag() {
		switch (tag) {
			case "L":
				return "LoginInfo";
			case "A":
				return "Arguments";
			default:
				return "";
		}
	}
	
	void Name(String name) {this.name = name;}
	
	String Name() {return name;}
	
	void Type(String type) {this.type = type;}
	
	String Type() {return type;}
	
	void File(File file) {this.file = file;}
	
	File File() {return file;}
}
