/*
 * Shows a swipeable full-screen gallery of image URLs from the launching intent and lets the user
 * save the photo on screen. The intent's "urls" list and "position" index feed init, which builds
 * one PhotoViewFragment per URL, hands them to a pager adapter and opens the pager at that index.
 * onPageSelected keeps the position field and the "n/total" label in step with the pager. The save
 * button uses that position to take the matching fragment's bitmap into saveImageToGallery, which
 * writes a JPEG under the folder chosen by DRUG_PATH and registers it with the media store.
 * Tapping a photo closes the activity.
 */
package com.solromex.myphotoview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PersistableBundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.jizhenshihosptital.R;
import com.drarerix.android.phone.ui.RewritingLayout.MyToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class PhotoViewActivity extends FragmentActivity implements PhotoViewFragment.OnPhotoViewClickListener,ViewPager.OnPageChangeListener,View.OnClickListener{

    /**
     * URLs from the "urls" intent extra; init reads its size, so it must be non-null before init
     * runs.
     */
    private List<String> list;
    /**
     * One fragment per URL, in the same order as list; built once in init and served by index
     * through the adapter.
     */
    private List<PhotoViewFragment> fragments;
    private PhotoViewPager viewPager;
    /**
     * Starts from the "position" extra (default 0) and is rewritten by onPageSelected, so onClick
     * always saves the page currently shown.
     */
    private int position;
    private TextView index_text,save_text;
    private photoFragmentPagerAdapter adapter;
    /**
     * Number of pages, used as the denominator of the index label.
     */
    private int max;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        setContentView(R.layout.photo_view_fragment);
        Log.i("myphotoview","PhotoViewActivity");

        Intent intent=getIntent();
        list=intent.getStringArrayListExtra("urls");
        position=intent.getIntExtra("position",0);

        init();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_view_fragment);
        Log.i("myphotoview","PhotoViewActivity");

        Intent intent=getIntent();
        list=intent.getStringArrayListExtra("urls");
        position=intent.getIntExtra("position",0);

        init();
    }

    /**
     * The layout must already be set, since the pager and both text views are looked up from it
     * here.
     */
    private void init() {
        Log.i("myphotoview","PhotoViewActivity init  list.size:"+list.size());

        viewPager=(PhotoViewPager) findViewById(R.id.viewPager);
        index_text=(TextView)findViewById(R.id.index_text);
        save_text=(TextView)findViewById(R.id.save_text);

        fragments=new ArrayList<PhotoViewFragment>();
        for (int i=0;i<list.size();i++){
            PhotoViewFragment fragment=new PhotoViewFragment();
                Bundle bundle=new Bundle();
                bundle.putString("url",list.get(i));
                bundle.putInt("position",i);

                // Each fragment carries its own URL and index as arguments, and reports taps back
                // to this activity.
                fragment.setArguments(bundle);
                fragment.setOnPhotoViewClickListener(this);
                fragments.add(fragment);
        }

        max=fragments.size();

        adapter=new photoFragmentPagerAdapter(getSupportFragmentManager());
        viewPager.setOnPageChangeListener(this);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(position);

        // Label is 1-based; for example, position 2 with 5 URLs shows "3/5".
        index_text.setText(String.format("%d/%d",position+1,max));

        save_text.setOnClickListener(this);

    }

    /**
     * Serves the fragments built in init by index, so the page count always equals the number of
     * URLs.
     */
    private class photoFragmentPagerAdapter extends FragmentPagerAdapter{

        public photoFragmentPagerAdapter(FragmentManager fm){
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * True only when the external storage state equals MEDIA_MOUNTED exactly.
     */
    public static boolean hasSdcard() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * With external storage mounted, brands containing "xiaomi" get the public DCIM/Camera folder
     * and others the app's external "drug" folder; without it, a folder under the internal files
     * dir. Any exception keeps the fixed default path set first.
     */
    public static String DRUG_PATH(Context context){
        String IMG_SAVE_DIR="/data/data/com.example.jizhenshihosptital/files/drug";
        try {
            if(hasSdcard()){//sd卡
                String mibrand = ".*Xiaomi.*";
                // Lowercasing both the pattern and the brand makes the match case-insensitive;
                // brand "Xiaomi" becomes "xiaomi" and matches ".*xiaomi.*".
                mibrand = mibrand.toLowerCase();
                if(android.os.Build.BRAND.toLowerCase().matches(mibrand)){
                    IMG_SAVE_DIR = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;
                }else {
                    IMG_SAVE_DIR=context.getExternalFilesDir(null).getAbsolutePath() + "/drug";
                }
            }else {//应用目录
                IMG_SAVE_DIR=context.getFilesDir()+"/jizhenshi/photo/drug";
            }
        }catch (Exception e){}

        return IMG_SAVE_DIR;
    }

    @Override
    public void onPhotoViewClickListener(int position) {
        Log.i("myphotoview","点击了第"+position+"张图片 ---> finish");
        finish();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Stored so the save button works on the page now visible; swiping to index 3 of 5 sets
        // the label to "4/5".
        this.position=position;
        index_text.setText(String.format("%d/%d",position+1,max));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.save_text:
                try {
                    // Any exception from getting or saving the bitmap is caught here and shown in
                    // a toast with its message instead of ending the activity.
                    saveImageToGallery(PhotoViewActivity.this, fragments.get(position).getBitmap());
                }catch (Exception e){
                    e.printStackTrace();
                    MyToast.show("保存失败"+e.getMessage());
                }
                break;
        }
    }

    /**
     * Creates the target folder if needed, then writes the bitmap there and registers it so
     * gallery apps can see it. It throws if the file cannot be opened or written.
     */
    public static void saveImageToGallery(Context context, Bitmap bmp) throws Exception{

        Log.i("myphtotview","path:"+DRUG_PATH(context));
        File appDir = new File(DRUG_PATH(context));
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        // Name is the current time in milliseconds, so saves made in different milliseconds get
        // different files.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        Uri photoUri=Uri.fromFile(file);
        FileOutputStream fos = new FileOutputStream(file);
        try {
            // Quality 100 is the top JPEG setting. If compressing fails, the stream is closed and
            // the partial file deleted before rethrowing, so no truncated image stays behind.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (Exception e) {
            fos.close();
            file.delete();
            throw e;
        }
        fos.close();
        // insertImage adds the picture to the media store under fileName as its title, while the
        // scan broadcast below indexes the file at its own path.
        MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(),fileName, null);
        // 最后通知图库更新
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, photoUri));
        Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();

    }
}
