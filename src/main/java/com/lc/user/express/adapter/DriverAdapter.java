/*
 * Lists drivers with their photo, name, recent service count, rating, a free-move tag, distance
 * from the user and a selection marker. getView inflates a row and a holder only when none is
 * recycled, and setContentView fills every field on each call so a reused row shows nothing stale.
 */
package com.lc.user.express.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lc.user.express.R;
import com.lc.user.express.app.AppContext;
import com.lc.user.express.model.DriverModel;
import com.lc.user.express.utils.LocationUtils;
import com.lc.user.express.utils.MapDistance;
import com.lc.user.express.utils.image.ImageManager;
import com.lc.user.express.view.RoundedImageView;

import java.util.List;

public class DriverAdapter extends BaseListAdapter<DriverModel> {

    public DriverAdapter(Context context, List<DriverModel> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DriverModel driverModel = data.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_diver_list, null);
            AppContext.ScaleScreenHelper.loadView((ViewGroup) convertView);
            ViewHolder viewHolder = new ViewHolder();

            viewHolder.riv_head = (RoundedImageView) convertView.findViewById(R.id.riv_head);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
            viewHolder.tv_star = (TextView) convertView.findViewById(R.id.tv_star);
            viewHolder.tv_free = (TextView) convertView.findViewById(R.id.tv_free);
            viewHolder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
            viewHolder.tv_selected = (TextView) convertView.findViewById(R.id.tv_selected);

            convertView.setTag(viewHolder);
        }
        setContentView(convertView, driverModel);
        return convertView;
    }

    private void setContentView(View contentView, DriverModel model) {
        ViewHolder viewHolder = (ViewHolder) contentView.getTag();
        viewHolder.tv_name.setText(model.getName());
        // Wraps the count in a recent-service phrase, so 5 becomes 近期服务5次; the rating likewise
        // gets a 分 suffix.
        viewHolder.tv_number.setText("近期服务" + model.getNumber() + "次");
        viewHolder.tv_star.setText(model.getStar() + "分");
        // The distance runs from the user's current position held by LocationUtils to the
        // driver's, with longitude passed before latitude for both points.
        viewHolder.tv_distance.setText(MapDistance.getInstance().getLongDistance(LocationUtils.getInstance().lng, LocationUtils.getInstance().lat, model.getLng(), model.getLat()));
        // The photo URL is a fixed server base joined with the model's relative path, with
        // default_pic as the default image.
        ImageManager.from(mContext).displayImage(viewHolder.riv_head, "http://203.0.113.10:802/" + model.getPicUrl(), R.mipmap.default_pic);
        // Only a value of 1 shows the free-move tag; any other value makes it INVISIBLE, which
        // keeps its space so the row layout does not shift.
        if (model.getIsfreemove() == 1) {
            viewHolder.tv_free.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_free.setVisibility(View.INVISIBLE);
        }
        // Selected drivers get a green marker and the rest gray; it is set on every bind because
        // rows are recycled.
        if (model.isSelect()) {
            viewHolder.tv_selected.setBackgroundColor(mContext.getResources().getColor(R.color.green));
        } else {
            viewHolder.tv_selected.setBackgroundColor(mContext.getResources().getColor(R.color.gray1));
        }
    }

    private class ViewHolder {
        RoundedImageView riv_head;
        TextView tv_name, tv_number, tv_star, tv_free, tv_distance, tv_selected;
    }
}
