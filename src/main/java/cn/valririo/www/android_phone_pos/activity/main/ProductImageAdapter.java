/*
 * Builds a fixed list of image URLs in the constructor and shows one full-size, center-cropped
 * page per URL, each loaded through the app's shared image loader. A tap passes the page's
 * position to onClick. Nothing changes imageUrls after the constructor, so a product whose
 * pictures change needs a new adapter.
 */
package cn.valririo.www.android_phone_pos.activity.main;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

import api2.ApiConfig;
import app.db.ProductImageDao;
import app.db.ProductSpuImageDao;
import app.navigation.ResourceUtil;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.AppointmentProductImage;
import cn.valririo.www.vo.SdkProductImage;
import cn.valririo.www.vo.SdkProductSpuImage;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The pages of a product's pictures on its detail screen: the product's own pictures, else the
 * local ones by barcode with the cover first, else the SPU cover, in the order the picture preview
 * shows them. A tap on a page hands its position on.
 */
public class ProductImageAdapter extends RecyclerView.Adapter<ProductImageAdapter.ImageHolder> {
    private final Context context;
    /**
     * Each entry is ApiConfig's image base URL joined to a stored path, in display order.
     */
    private final List<String> imageUrls = new ArrayList<>();
    private final Function1<Integer, Unit> onClick;

    static class ImageHolder extends RecyclerView.ViewHolder {
        final NetworkImageView image;

        ImageHolder(NetworkImageView image) {
            super(image);
            this.image = image;
        }
    }

    public ProductImageAdapter(Context context, Product product, Function1<Integer, Unit> onClick) {
        this.context = context;
        this.onClick = onClick;
        List<AppointmentProductImage> images = product.getImages();
        if (images != null && !images.isEmpty()) {
            for (AppointmentProductImage image : images) {
                imageUrls.add(ApiConfig.getImageBaseUrl() + image.getImageUrl());
            }
            // A product with its own images stops here, so local and SPU pictures are never mixed
            // in.
            return;
        }
        String front = null;
        for (SdkProductImage image : ProductImageDao.getInstance().queryImages("barcode=?", new String[]{product.getSdkProduct().getBarcode()})) {
            // The cover is held back so it can be put first; with several covers only the last is
            // kept. For example, paths a, cover c, b give [c, a, b].
            if (image.getIsCover() == 1) {
                front = ApiConfig.getImageBaseUrl() + image.getPath();
                continue;
            }
            imageUrls.add(ApiConfig.getImageBaseUrl() + image.getPath());
        }
        if (front != null) {
            imageUrls.add(0, front);
        }
        // The SPU cover is a last resort. If it is missing too, the list stays empty and the pager
        // has no pages.
        if (imageUrls.isEmpty()) {
            SdkProductSpuImage spuImage = ProductSpuImageDao.getInstance().getCoverImage(product.getSdkProduct());
            if (spuImage != null) {
                imageUrls.add(ApiConfig.getImageBaseUrl() + spuImage.getPath());
            }
        }
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        NetworkImageView image = new NetworkImageView(context);
        image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The default image shows while a URL loads and when loading fails.
        image.setDefaultImageResId(ResourceUtil.getDefaultImageResId());
        image.setErrorImageResId(ResourceUtil.getDefaultImageResId());
        return new ImageHolder(image);
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        holder.image.setImageUrl(imageUrls.get(position), ManagerApp.getImageLoader());
        // position is fixed at bind time; it stays correct because the list never changes.
        holder.image.setOnClickListener(v -> onClick.invoke(position));
    }

    @Override
    public int getItemCount() {
        return imageUrls.size();
    }
}
