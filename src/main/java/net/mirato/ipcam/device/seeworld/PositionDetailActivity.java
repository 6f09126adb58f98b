/*
 * Shows one device position record received as a serialized PositionModel under the
 * "position_model" extra. Its country fills the place name. When type is 1, the province field
 * fills the description and the city field is handed to ImageLoader as the image URI for the
 * zoomable picture; otherwise a reject-reason heading is shown with the longitude field as its
 * text.
 */
package net.mirato.ipcam.device.seeworld;

import android.os.Bundle;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import net.mirato.ipcam.BaseActivity;
import net.mirato.ipcam.R;
import net.mirato.ipcam.bean.PositionModel;

public class PositionDetailActivity extends BaseActivity {

    private ImageLoader imageLoader;
    private PositionModel positionModel;
    private TextView placeNameText;
    private TextView descTitleText;
    private TextView descText;
    private TouchImageView positionPic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_position_detail);
        imageLoader = ImageLoader.getInstance();
        // The model is dereferenced without a check a few lines below, so the starting intent must
        // carry a PositionModel under this key.
        positionModel = (PositionModel) getIntent().getSerializableExtra("position_model");
        initTitle(getString(R.string.device_position_title));
        initBackButton();
        placeNameText = (TextView) findViewById(R.id.tev_placeName);
        placeNameText.setText(positionModel.country);
        descTitleText = (TextView) findViewById(R.id.desc_text);
        descText = (TextView) findViewById(R.id.desc);
        positionPic = (TouchImageView) findViewById(R.id.position_pic);
        // type 1: position approved, otherwise the reject reason is shown
        if(positionModel.type==1){
            descTitleText.setText(getString(R.string.device_position_desc));
            descText.setText(positionModel.province);
            imageLoader.displayImage(positionModel.city, positionPic);
        }else{
            descTitleText.setText(getString(R.string.device_position_reject_reason));
            descText.setText(positionModel.longitude);
        }
    }
}
