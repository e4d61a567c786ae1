/*
 * A profile form with a name field, an avatar image, and ok, cancel and back controls. It keeps no
 * copy of the data: setName, setAvatar and getName read or write the child views directly. Every
 * control forwards to EditProfileListener, and both cancel and the back arrow report onCancel.
 */
package com.jallevex.logiccircuitsimulator.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jallevex.logiccircuitsimulator.R;

public class EditProfileDialog extends LinearLayout {

    public EditProfileDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getName() {
        // This returns whatever the field holds at the moment of the call, so it gives the edited
        // name when read from onSave.
        return ((EditText) findViewById(R.id.change_name)).getText().toString();
    }

    public EditProfileListener listener;

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The avatar image is itself the tap target for changing it. Every handler checks the
        // listener, so taps before setListener are ignored.
        findViewById(R.id.change_avatar).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onChangeAvatar();
                }
            }
        });
        findViewById(R.id.ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSave();
                }
            }
        });
        findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        findViewById(R.id.back_arrow).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    /**
     * This replaces the field's text, including edits the user has not saved yet.
     */
    public void setName(String name) {
        ((EditText) findViewById(R.id.change_name)).setText(name);
    }

    public void setAvatar(Bitmap bitmap) {
        ((ImageView) findViewById(R.id.change_avatar)).setImageBitmap(bitmap);
    }

    public void setListener(EditProfileListener listener) {
        this.listener = listener;
    }

    public interface EditProfileListener {
        void onSave();
        void onChangeAvatar();
        void onCancel();
    }
}
