/*
 * Feeds a RecyclerView grid that shows remote images first, then local image URIs, then one add
 * tile while maxSize is positive and the combined count is below it. getItemCount and
 * getItemViewType both work from the two list sizes: a position below the remote count maps into
 * imgUrls, and a later position maps into datas at that position minus the remote count. The add
 * tile offers a chooser that starts a camera or gallery activity for result on the hosting
 * BaseActivity, with request codes 5001 and 5002. Removing a local image asks for confirmation
 * first, then drops it from datas and from the matching index of the shared Config.angles list.
 */
package com.telriza.yjzs.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.telriza.kit.activity.ImageBrowserUriActivity;
import com.telriza.kit.activity.ImgFileListActivity;
import com.telriza.kit.entity.FileEntity;
import com.telriza.kit.httputil.ApiService;
import com.telriza.kit.httputil.BaseResponse;
import com.telriza.kit.httputil.RetrofitUtil;
import com.telriza.kit.rxjava.ObservableDecorator;
import com.telriza.kit.tools.HYDialogUtils;
import com.telriza.kit.tools.HYStringUtils;
import com.telriza.yjzs.R;
import com.telriza.yjzs.activity.Camera2Activity;
import com.telriza.yjzs.base.BaseActivity;
import com.telriza.yjzs.dialog.SingleSelectedDialog;
import com.telriza.yjzs.tools.Config;
import com.telriza.yjzs.tools.HttpSubscriber;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 图片网格的适配器：先显示网络图片，再显示本地图片，未达到maxSize时末尾显示“+”号。
 */

public class AddGridImgsAdapter extends RecyclerView.Adapter<AddGridImgsAdapter.ViewHolder> {

    /**
     * May be null with the remote-only constructor; every size calculation then counts it as zero.
     */
    private ArrayList<Uri> datas;// 本地
    private ArrayList<FileEntity> imgUrls;// http
    private BaseActivity mContext;
    /**
     * View type codes returned by getItemViewType; onCreateViewHolder ignores them and inflates
     * the same layout for every type.
     */
    private final int ADD = 1, HTTP = 2, LOCAL = 3;// 标识：1，+按钮  2,网络  3,本地
    /**
     * With the default 0, getItemViewType reports every position as HTTP and getItemCount adds no
     * add tile.
     */
    private int maxSize = 0;// 最大数量，大于0时才可添加
    /**
     * deletePic uses these as the first three arguments of its request and does nothing unless
     * exactly three are present.
     */
    private String[] params;// 删除网络图片时用，length = 3

    // 只有网络图片
    public AddGridImgsAdapter(BaseActivity context, ArrayList<FileEntity> urls) {
        // Remote-only grid: maxSize stays 0, so there is no add tile and every cell binds as a
        // remote image.
        this.mContext = context;
        this.imgUrls = urls;
    }

    // 只有本地图片
    public AddGridImgsAdapter(BaseActivity context, ArrayList<Uri> datas, int maxSize) {
        this.mContext = context;
        // Local-only grid: imgUrls stays null, so the remote count is zero and positions index
        // datas directly.
        this.datas = datas;
        this.maxSize = maxSize;
    }

    // 本地网络都有
    public AddGridImgsAdapter(BaseActivity context, ArrayList<Uri> datas, ArrayList<FileEntity> urls,
                              String[] params, int maxSize) {
        this.mContext = context;
        this.datas = datas;
        this.imgUrls = urls;
        this.maxSize = maxSize;
        this.params = params;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type shares this layout of an image and a delete badge, which the bind step
        // shows or hides.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_grid_image_with_remove, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Local positions follow the remote ones, so this count is subtracted to reach a datas
        // index; e.g. with 2 remote images, position 3 is datas[1].
        final int httpSize = imgUrls == null ? 0 : imgUrls.size();

        int flag = getItemViewType(position);

        System.out.println("------position------flag------>>" + flag);

        switch (flag) {
            case ADD:// 显示+号
                holder.iv_image.setImageResource(R.mipmap.ic_add_img);
                holder.iv_delete_image.setVisibility(View.GONE);
                holder.iv_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String[] items = {"相册", "照相"};
                        SingleSelectedDialog dialog = new SingleSelectedDialog(mContext, items,
                                "请选择照片获取途径", new SingleSelectedDialog.OnSingleSelectedClickListener() {
                            @Override
                            public void onClick(int which, AlertDialog dialog) {
                                // Index 1 of items is the camera entry; any other choice opens the
                                // gallery picker.
                                if (which == 1) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(mContext, Camera2Activity.class);
                                    mContext.startActivityForResult(intent, 5001);
                                } else {
                                    dialog.dismiss();
                                    Intent gallery = new Intent(mContext, ImgFileListActivity.class);
                                    // getItemCount includes the add tile here, so with maxSize 9
                                    // and 5 images it is 6, and 9 + 1 - 6 = 4 more picks are
                                    // allowed.
                                    gallery.putExtra("count", maxSize + 1 - getItemCount());// "+"在时还可选的张数
                                    mContext.startActivityForResult(gallery, 5002);
                                }
                            }
                        });
                        dialog.show();
                    }
                });
                break;
            case HTTP:// 网络图片
                FileEntity entity = imgUrls.get(position);
                // Remote images keep their delete badge hidden.
                holder.iv_delete_image.setVisibility(View.GONE);
                String imgPath = HYStringUtils.getImageUrl(entity.getOSS_PATH());
                System.out.println("----------imgPath-" + imgPath);
                Glide.with(mContext).
                        load(imgPath).
                        placeholder(R.mipmap.placeholder).
                        into(holder.iv_image);
                holder.iv_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, ImageBrowserUriActivity.class);
                        // The viewer gets both lists, the grid position and the rotation angles;
                        // the position counts remote images first.
                        intent.putExtra("images", datas);
                        intent.putExtra("imageUrls", imgUrls);
                        intent.putExtra("position", position);
                        intent.putExtra("angles", (Serializable) Config.angles);
                        mContext.startActivity(intent);
                    }
                });
                holder.iv_delete_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        removeImage(position, false);
                    }
                });
                break;

            case LOCAL:// 本地图片
                Uri uri = datas.get(position - httpSize);
                holder.iv_delete_image.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(uri).
                        placeholder(R.mipmap.placeholder).into(holder.iv_image);

                holder.iv_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, ImageBrowserUriActivity.class);
                        intent.putExtra("images", datas);
                        intent.putExtra("imageUrls", imgUrls);
                        intent.putExtra("position", position);
                        intent.putExtra("angles", (Serializable) Config.angles);
                        mContext.startActivity(intent);
                    }
                });

                // 本地图片在datas中的下标要减去网络图片数
                holder.iv_delete_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        removeImage(position - httpSize, true);
                    }
                });
                break;
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public Uri getItem(int position) {
        return datas.get(position);
    }

    @Override
    public int getItemCount() {
        final int localSize = datas == null ? 0 : datas.size();
        final int httpSize = imgUrls == null ? 0 : imgUrls.size();
        int size;
        // Example: maxSize 9 with 3 remote and 4 local images gives 8 cells; once there are 9
        // images the count stays 9 and the add tile is gone.
        if (maxSize > 0) {
            size = localSize + httpSize;
            if (size < maxSize) {// 如果图片没满，多加一个
                size = size + 1;
            }
        } else {
            size = localSize + httpSize;
        }
        return size;
    }

    /*
        如果maxSize > 0， 且图片数没有达到maxSize，就显示“+”
     */
    @Override
    public int getItemViewType(int position) {
        final int httpSize = imgUrls == null ? 0 : imgUrls.size();
        final int localSize = datas == null ? 0 : datas.size();

        System.out.println("------httpSize->>" + httpSize);
        System.out.println("------localSize->>" + localSize);

        if (maxSize > 0) {
            // Any position past the last image is the add tile; getItemCount allows at most one
            // such position.
            if (position > localSize + httpSize - 1) {
                return ADD;
            } else {
                if (position < httpSize) {
                    return HTTP;
                } else {
                    return LOCAL;
                }
            }
        } else {
            // Without a positive maxSize every position is reported as a remote image.
            return HTTP;
        }
    }

    /**
     * Holds the image and its delete badge for a cell; the same holder is reused for all three
     * view types.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_image;
        private ImageView iv_delete_image;
        private View itemView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            iv_image = itemView.findViewById(R.id.iv_image);
            iv_delete_image = itemView.findViewById(R.id.iv_delete_image);
        }
    }

    private void removeImage(final int position, final boolean isLocal) {
        // Nothing changes until the confirm button of this dialog runs the listener.
        HYDialogUtils.showCommonAlertDialog(mContext, "是否确认删除图片？", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (isLocal) {
                    // position is already a datas index, because the caller subtracted the remote
                    // count.
                    datas.remove(position);
                    // 同步删除Config.angles中对应的旋转角度
                    int index = Config.angles.size();
                    // The angle is removed at the same index only when angles has an entry there;
                    // e.g. with 3 angles, removing datas[3] leaves angles unchanged.
                    if (index > 0) {
                        index = index - 1;
                        if (index >= position) {
                            Config.angles.remove(position);
                        }
                    }
                    // A full refresh is needed because every later position and the add tile shift
                    // down by one.
                    notifyDataSetChanged();
                }
            }
        });
    }

    private void deletePic(final int position) {
        // Only runs when params holds exactly three values, which fill the request's first three
        // arguments.
        if (params != null && params.length == 3) {// 删除网络

            String picName = imgUrls.get(position).getNAME();
            mContext.showProgressDialog();

            ApiService apiService = RetrofitUtil.getApiService();
            ObservableDecorator.decorateHttp(apiService.deletePic(params[0], params[1], params[2], picName, "1.0.0"))
                    .subscribe(new HttpSubscriber<BaseResponse>(mContext) {
                @Override
                public void onSuccess(BaseResponse resp) {
                    mContext.dismissProgressDialog();
                    mContext.showToast("删除成功");
                    // The remote entry is removed only after the server reports success, so
                    // position must still point at the same entry when this callback runs.
                    imgUrls.remove(position);
                    notifyDataSetChanged();
                }

                @Override
                public void onFinish() {
                    // Closes the progress dialog when the request finishes; onSuccess also closes
                    // it itself.
                    mContext.dismissProgressDialog();
                }
            });
        }
    }
}
