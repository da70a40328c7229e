/*
 * A button that holds name, code and value strings and gets a solid rounded background when built.
 * Setting the name also sets the displayed text; code and value are only stored.
 */
package ted.android.fartrustapplication;

import android.content.Context;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

public class FuckingButton extends AppCompatButton {

	private String name, code, value;

	FuckingButton(Context context) {
		super(context);
		setBackground(ContextCompat.getDrawable(context, R.drawable.sub_solid_round));
	}

	void Name(String value) {
		name = value;
		setText(name);
	}

	String Name() {
		return name;
	}

	void Code(String value) {
		code = value;
	}

	String Code() {
		return code;
	}

	void Value(String value) {
		this.value = value;
	}

	String Value() {
		return value;
	}
}
