/*
 * A button drawn with the sub_solid_round background; Name() only shows its argument as the label
 * and does not store it.
 */
package ted.android.fartrustapplication;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatButton;

public class FuckingPdfButton extends AppCompatButton {
	
	FuckingPdfButton(@NonNull Context context) {
		super(context);
		setBackground(AppCompatResources.getDrawable(context, R.drawable.sub_solid_round));
	}
	
	void Name(String name) {this.setText(name);}
}
