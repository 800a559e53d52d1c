/*
 * Shows pictures in a list whose rows hold up to three images each, with an "add" cell and a
 * delete icon on each picture. setDatas groups a flat list into rows of three. getView fills each
 * row's three slots: it loads the images, shows the delete icons when isAllSelect is set, and
 * opens CheckPicActivity with the picture's path on tap. Tapping a delete icon stores that
 * picture's id in picId and calls deletePic. deletePic posts the id with the saved login token
 * and, on success, asks the host activity to reload the list. The context must be a BaseActivity,
 * and a MyDIMActivity for a successful delete, since the callbacks cast it.
 */
package com.calmeria.shuoditeacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calmeria.shuoditeacher.R;
import com.calmeria.shuoditeacher.avtivity.CheckPicActivity;
import com.calmeria.shuoditeacher.avtivity.MyDIMActivity;
import com.calmeria.shuoditeacher.base.BaseActivity;
import com.calmeria.shuoditeacher.bean.PicBean;
import com.calmeria.shuoditeacher.networkutil.HttpResult;
import com.calmeria.shuoditeacher.networkutil.HttpUtil;
import com.calmeria.shuoditeacher.util.ImageLoaderUtil;
import com.calmeria.shuoditeacher.util.SharedPreferencesUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class DIMImgAdapter extends BaseAdapter {

    Context context;
    // 每行最多三张图片
    private List<List<PicBean>> datas;
    /**
     * When true, delete icons are shown. setAllImg only stores it, so the change appears at the
     * next getView.
     */
    boolean isAllSelect;
    /**
     * The holder bound most recently; every getView call overwrites it.
     */
    private ViewHolder holder;
    /**
     * Called directly when the add cell is tapped, so it must be set before then.
     */
    public onSetAddClickListener listener;
    /**
     * Id of the picture whose delete icon was tapped last; deletePic sends this value.
     */
    private String picId;

    /**
     * Always replaces datas. For null or empty input it leaves an empty list and returns before
     * notifyDataSetChanged.
     */
    public void setDatas(List<PicBean> listUrl) {
        datas = new ArrayList<>();
        if (listUrl == null || listUrl.size() == 0) {
            return;
        }
        // Row count is size divided by 3, rounded up. Example: 7 pictures gives 7 % 3 = 1, so
        // lines = 2 + 1 = 3.
        int lines;
        if (listUrl.size() % 3 == 0) {
            lines = listUrl.size() / 3;
        } else {
            lines = listUrl.size() / 3 + 1;
        }
        // Rows take indexes 3i to 3i+2. With 7 pictures the rows are 0-2, 3-5 and 6.
        for (int i = 0; i < lines; i++) {
            List<PicBean> row = new ArrayList<>();
            row.add(listUrl.get(i * 3));
            // Only the last row can be short; these bounds checks give it one or two extra items.
            if (listUrl.size() > i * 3 + 1) {
                row.add(listUrl.get(i * 3 + 1));
            }
            if (listUrl.size() > i * 3 + 2) {
                row.add(listUrl.get(i * 3 + 2));
            }
            datas.add(row);
        }
        notifyDataSetChanged();
    }

    public DIMImgAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<>();
    }

    public void setAllImg(boolean isSelect) {
        this.isAllSelect = isSelect;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new holder is made each call, but it is replaced by the view's tag when convertView is
        // reused.
        holder = new ViewHolder();
        String path1 = null;
        String path2 = null;
        String path3 = null;
        final List<PicBean> listItem = datas.get(position);
        // path2 and path3 stay null for short rows or null entries, and a null path hides that slot
        // below.
        if (listItem.size() != 0) {
            path1 = listItem.get(0).getPicPath();
            if (listItem.size() == 2 && listItem.get(1)!=null) {
                path2 = listItem.get(1).getPicPath();
            }
            if (listItem.size() == 3) {
                if (listItem.get(1)!=null)
                    path2 = listItem.get(1).getPicPath();
                if (listItem.get(2)!=null)
                    path3 = listItem.get(2).getPicPath();
            }
        }
        // Views are looked up once per inflated row and cached in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_adapter_dimmanager_item, null);
            holder.img1 = (ImageView) convertView.findViewById(R.id.img1);
            holder.imgClose1 = (ImageView) convertView.findViewById(R.id.imgClose1);
            holder.img2 = (ImageView) convertView.findViewById(R.id.img2);
            holder.imgClose2 = (ImageView) convertView.findViewById(R.id.imgClose2);
            holder.img3 = (ImageView) convertView.findViewById(R.id.img3);
            holder.imgClose3 = (ImageView) convertView.findViewById(R.id.imgClose3);
            holder.frame1 = (FrameLayout) convertView.findViewById(R.id.frame1);
            holder.frame2 = (FrameLayout) convertView.findViewById(R.id.frame2);
            holder.frame3 = (FrameLayout) convertView.findViewById(R.id.frame3);

            holder.reAdd = (RelativeLayout) convertView.findViewById(R.id.reAdd);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (path1 != null) {
            // "add" 表示添加按钮
            if (path1.equals("add")) {
                holder.reAdd.setVisibility(View.VISIBLE);
                holder.frame1.setVisibility(View.GONE);
                holder.reAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onAddListener(view);
                    }
                });
            } else {
                holder.reAdd.setVisibility(View.GONE);
                holder.frame1.setVisibility(View.VISIBLE);
                ImageLoaderUtil.loadImg(path1, holder.img1);
                if (isAllSelect) {
                    holder.imgClose1.setVisibility(View.VISIBLE);
                } else {
                    holder.imgClose1.setVisibility(View.GONE);
                }

            }
            // Set in both branches; in the add case frame1 is gone, so these listeners cannot be
            // reached.
            holder.imgClose1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The id is turned into a string and stored in the shared field just before
                    // deletePic reads it.
                    picId = "" + listItem.get(0).getId();
                    deletePic();
                }
            });
            holder.img1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivityForUrl(listItem.get(0).getPicPath(), CheckPicActivity.class);
                }
            });
        } else {
            // INVISIBLE rather than GONE keeps the slot's space, so the other slots keep their
            // columns.
            holder.frame1.setVisibility(View.INVISIBLE);
        }
        // Example: a last row of two pictures shows frames one and two and leaves frame three
        // invisible.
        if (path2 != null) {

            holder.frame2.setVisibility(View.VISIBLE);
            ImageLoaderUtil.loadImg(path2, holder.img2);
            if (isAllSelect) {
                holder.imgClose2.setVisibility(View.VISIBLE);
            } else {
                holder.imgClose2.setVisibility(View.GONE);
            }
            holder.imgClose2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    picId = "" + listItem.get(1).getId();
                    deletePic();
                }
            });

            holder.img2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivityForUrl(listItem.get(1).getPicPath(), CheckPicActivity.class);
                }
            });
        } else {
            // Keeping the space lets a short last row line up with the full rows above it.
            holder.frame2.setVisibility(View.INVISIBLE);
        }
        if (path3 != null) {
            holder.frame3.setVisibility(View.VISIBLE);
            ImageLoaderUtil.loadImg(path3, holder.img3);
            if (isAllSelect) {
                holder.imgClose3.setVisibility(View.VISIBLE);
            } else {

                holder.imgClose3.setVisibility(View.GONE);
            }
            holder.imgClose3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    picId = "" + listItem.get(2).getId();
                    deletePic();
                }
            });
            holder.img3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivityForUrl(listItem.get(2).getPicPath(), CheckPicActivity.class);
                }
            });
        } else {
            holder.frame3.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView img1, img2, img3, imgClose1, imgClose2, imgClose3;
        RelativeLayout reAdd;
        FrameLayout frame1,frame2,frame3;
    }

    /**
     * The target activity receives the path under the "url" extra.
     */
    private void startActivityForUrl(String url, Class tClass) {
        Intent intent = new Intent();
        intent.setClass(context, tClass);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    public onSetAddClickListener getListener() {
        return listener;
    }

    public void setListener(onSetAddClickListener listener) {
        this.listener = listener;
    }

    public interface onSetAddClickListener {
        public void onAddListener(View view);
    }

    /**
     * Sends one delete request for the id in picId. The loading indicator is shown before the post
     * and hidden in both callbacks.
     */
    public void deletePic() {
        String actionID = "teacher/picDel";
        Map<String, String> paramsMap = new HashMap<>();
        // The token is read from shared preferences, with an empty string when none is saved.
        paramsMap.put("token", SharedPreferencesUtil.getString(context, "key_login_token", ""));
        paramsMap.put("jsonPic", picId);
        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                ((BaseActivity) context).hideLoading();
                // A null body on success only hides the loading indicator.
                if (responseBody != null) {
                    HttpResult httpResult = HttpUtil.getHttpResult(responseBody);
                    // On success the whole list is fetched again by the host activity rather than
                    // edited here.
                    if (httpResult.isSuccess()) {
                        ((MyDIMActivity) context).getPicList();
                    } else {
                        ((BaseActivity) context).showToast(httpResult.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ((BaseActivity) context).hideLoading();
                ((BaseActivity) context).showToast("数据获取失败，请重试！");
            }
        };
        ((BaseActivity) context).showLoading();
        HttpUtil.post(actionID, paramsMap, responseHandler);
    }
}
