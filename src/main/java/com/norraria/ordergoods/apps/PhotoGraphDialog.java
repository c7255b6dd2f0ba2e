/*
 * Shows a three-button choice screen, reports the choice back to the activity that started it for
 * a result, and then closes. The camera and album buttons set CAMERA_RESULT_CODE or
 * ALBUM_RESULT_CODE as the result code. The cancel button closes without setting one, so the
 * caller sees the platform's default canceled result.
 */
package com.norraria.ordergoods.apps;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.norraria.ordergoods.BaseActivity;
import com.norraria.ordergoods.R;

public class PhotoGraphDialog extends BaseActivity implements View.OnClickListener {
    /**
     * These are result codes, not request codes, so the caller must compare resultCode against
     * them in onActivityResult.
     */
    public static final int CAMERA_RESULT_CODE = 10;
    public static final int ALBUM_RESULT_CODE = 12;
    private Button btnCamera;
    private Button btnAlbum;
    private Button btnCancel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_photo_graph);
        init();
    }

    private void init() {
        btnCamera = (Button) findViewById(R.id.camera_btn);
        btnAlbum = (Button)findViewById(R.id.album_btn);
        btnCancel = (Button)findViewById(R.id.ancel_btn);

        btnCamera.setOnClickListener(this);
        btnAlbum.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.camera_btn:
                setResult(CAMERA_RESULT_CODE);
                this.finish();
                break;

            case R.id.album_btn:
                setResult(ALBUM_RESULT_CODE);
                this.finish();
                break;

            case R.id.ancel_btn:
                this.finish();
            break;

            default:
                break;
        }
    }
}
