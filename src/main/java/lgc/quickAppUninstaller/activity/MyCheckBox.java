/*
 * A CheckBox with one extra String field, read and written through plain accessors; the field
 * stays null until setValue is called.
 */
package lgc.quickAppUninstaller.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * A CheckBox that carries a value, the package name of its row.
 */
public class MyCheckBox extends CheckBox {
	private String value;

	/**
	 * Only the constructor that takes XML attributes is declared, the one layout inflation calls.
	 */
	public MyCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
