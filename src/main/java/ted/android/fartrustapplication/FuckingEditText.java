/*
 * A text input configured from one-letter codes: setters store the tag, name, hint, value and Y
 * flags, and Type and Control apply settings to the widget itself. Hint must be called before
 * Type, because Type copies the stored hint into the view. The getters return the stored settings,
 * and Tag() turns the code into a section label.
 */
package ted.android.fartrustapplication;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

class FuckingEditText extends AppCompatEditText {
	
	// Tag L:Login, A:Arguments
	private String tag;
	private String name;
	private String hint;
	private String value;
	// Must Y
	private boolean must, zero, save;
	// Type N:Number, M:Memo, P:Password
	private String type;
	
	FuckingEditText(Context context) {
		super(context);
	}
	
	/**
	 * Zero means no limit; any other length replaces all current input filters with one length
	 * filter.
	 */
	void Length(int length) {
		if (length != 0)
			setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
	}
	
	void Hint(String hint) {this.hint = hint;}
	
	/**
	 * Only exactly "Y" sets the flag, and a null argument throws NullPointerException; Zero and
	 * Save follow the same rule.
	 */
	void Must(String must) {this.must = must.equals("Y");}
	
	boolean Must() {return must;}
	
	void Tag(String tag) {this.tag = tag;}
	
	/**
	 * The tag must be set first, because switching on a null string throws; an unknown code gives
	 * an empty label.
	 */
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
	
	void Type(String type) {
		this.type = type;
		switch (type) {
			case "N":
				setSingleLine(true);
				setInputType(InputType.TYPE_CLASS_NUMBER);
				setHint(hint);
				break;
			case "M":
				setSingleLine(false);
				// Memo fields become multi-line but keep their current input type, and the hint is
				// padded with a blank line above and below.
				setHint("\n" + hint + "\n");
				break;
			case "P":
				setSingleLine(true);
				setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				setHint(hint);
				break;
			default:
				setSingleLine(true);
				setHint(hint);
		}
	}
	
	String Type() {return type;}
	
	void Value(String value) {this.value = value;}
	
	String Value() {return value;}
	
	void Zero(String zero) {this.zero = zero.equals("Y");}
	
	boolean Zero() {return zero;}
	
	void Save(String save) {this.save = save.equals("Y");}
	
	boolean Save() {return save;}
	
	// H:Hidden, R:Read-only
	void Control(@NonNull String control) {
		switch (control) {
			case "H":
				setVisibility(GONE);
				break;
			case "R":
				setEnabled(false);
				setTextColor(ContextCompat.getColor(getContext(), R.color.black));
				break;
		}
	}
}
