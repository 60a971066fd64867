/*
 * Shows a mixed list of rows in a RecyclerView: description text, exercise courses, expert cards
 * and a footer. Each AdapterItem reports an int type, getItemViewType passes that type on,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder casts both the
 * item data and the holder by the same type, so a type value must mean the same thing in all three
 * places. Course taps go to the listener set by setCourseListener, while expert taps are handled
 * here by checking the network and user status before opening an activity.
 */
package com.ralnevex.main.function.health.solarterms.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralnevex.common.text.TextViewHelper;
import com.ralnevex.imageloader.GlideImageLoader;
import com.ralnevex.main.MainApplication;
import com.ralnevex.main.R;
import com.ralnevex.main.common.helper.UserStatusHelper;
import com.ralnevex.main.function.aicards.course.entity.Course;
import com.ralnevex.main.function.health.expertdoctor.activity.ExpertDetailActivity;
import com.ralnevex.main.function.health.expertdoctor.entity.ExpertDescEntity;
import com.ralnevex.main.function.health.solarterms.entity.SolartermDesEntity;
import com.ralnevex.main.function.healthdata.activity.UserInformationActivity;
import com.ralnevex.statistics.DataReporter;
import com.ralnevex.utils.net.NetWorkUtils;
import com.ralnevex.widget.ToastUtil;

import java.util.List;

public class SolartermAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * The caller's list, read at call time by getItemCount, getItem and onBindViewHolder; its
     * order sets the row positions.
     */
    private List<AdapterItem> data;
    private Context context;
    private LayoutInflater mInflater;
    /**
     * Pixel radius for expert head images, read from application resources when the adapter is
     * built, so MainApplication.HELPER must already hold the application then.
     */
    private int mCornerRadius = MainApplication.HELPER.getApplication().getResources().getDimensionPixelSize(R.dimen.x4);
    /**
     * Stays null until setCourseListener is called; course taps do nothing meanwhile.
     */
    private CourseClickListener courseListener;

    public SolartermAdapter(Context context, List<AdapterItem> data){
        this.context = context;
        this.data = data;
        mInflater = LayoutInflater.from(context);
    }
    /**
     * Row contract: getType picks the layout and binding branch, and getData must return the
     * object that branch casts to (1 SolartermDesEntity, 2 Course, 3 ExpertDescEntity, 5 the
     * footer value).
     */
    public interface AdapterItem<T>{
        T getData();
        int getType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder coverViewHolder = null;
        // Each case matches a type returned by one of the item classes below; no item uses type 4.
        switch (viewType){
            case 1:
                coverViewHolder = new MDesViewHolder(mInflater.inflate(R.layout.item_solarterm_des, parent, false));
                break;
            case 2:
                coverViewHolder = new MSportsViewHolder(mInflater.inflate(R.layout.item_solarterm_sports, parent, false));
                break;
            case 3:
                coverViewHolder = new MTYViewHolder(mInflater.inflate(R.layout.item_solarterm_tiaoyang, parent, false));
                break;
            case 5:
                coverViewHolder = new MFooterViewHolder(mInflater.inflate(R.layout.item_solarterm_footer, parent, false));
                break;
        }
        return coverViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder was created for this same item's type through getItemViewType, which is why
        // the casts in each branch below match.
        AdapterItem item = data.get(position);
        if(item.getType() == 1){
            SolartermDesEntity entity = (SolartermDesEntity) item.getData();
            MDesViewHolder desViewHolder =  (MDesViewHolder)holder;
            // Entity type 1 gives the sports heading and 2 the other heading; any other value
            // leaves the title text as it was from earlier use of the holder.
            if(entity.getType() == 1){
                desViewHolder.title.setText(context.getResources().getString(R.string.solarterm_sports));
            }else if(entity.getType() == 2){
                desViewHolder.title.setText(context.getResources().getString(R.string.solarterm_tiyang));
            }
            // Content must be non-null; it is trimmed and rendered from HTML, so tags become
            // styling rather than visible text.
            desViewHolder.content.setText(Html.fromHtml(entity.getContent().trim()));
            desViewHolder.divider.setVisibility(View.GONE);
            // Runs after setText so getText returns the rendered text; its plain string, with the
            // HTML tags already gone, is what TextViewHelper.applyText receives.
            TextViewHelper.applyText(desViewHolder.content, desViewHolder.content.getText().toString());
        }else if(item.getType() == 2){
            Course course = (Course) item.getData();
            MSportsViewHolder sportsViewHolder =  (MSportsViewHolder)holder;
            sportsViewHolder.title.setText(course.title);
            sportsViewHolder.content.setText(course.subtitle);
            // Course cards use a fixed corner value of 10 and the same placeholder image for
            // loading and error.
            GlideImageLoader.loadRoundedCorners(context, course.horizontImage,R.mipmap.br_bg_habitus_course,R.mipmap.br_bg_habitus_course, 10, sportsViewHolder.img);
            // A new listener is set on every bind, so a recycled holder reports the course of its
            // current position.
            sportsViewHolder.doExercise.setOnClickListener(view -> this.handleCourseClick(course,view));
        }else if(item.getType() == 3){
            ExpertDescEntity entity = (ExpertDescEntity) item.getData();
            MTYViewHolder tyViewHolder =  (MTYViewHolder)holder;
            tyViewHolder.content.setText(entity.getHospital());
            tyViewHolder.name.setText(entity.getTagName());
            tyViewHolder.doctorName.setText(entity.getName());
            tyViewHolder.doctorTitle.setText(entity.getPosition());
            // Expert heads use the dimension-based mCornerRadius instead of the fixed 10 used for
            // courses.
            GlideImageLoader.loadRoundedCorners(context, entity.getHead(),R.mipmap.br_default_expert_recom,R.mipmap.br_default_expert_recom, mCornerRadius, tyViewHolder.img);
            tyViewHolder.goDoctorDetails.setOnClickListener(view -> this.handleExpertClick(entity,view));
        }else if(item.getType() == 5){
            // the footer has nothing to bind
        }
    }

    public static class DesItem implements AdapterItem {
        SolartermDesEntity entity;
        public DesItem(SolartermDesEntity entity){ this.entity = entity;}
        public SolartermDesEntity getEntity() {
            return entity;
        }
        @Override
        public Object getData() {
            return getEntity();
        }

        @Override
        public int getType() {
            return 1;
        }
    }
    /**
     * Wraps one Course as a type 2 row, which binds its title, subtitle and horizontImage.
     */
    public static class CourseItem2 implements AdapterItem {
        Course course;
        public CourseItem2(Course course){ this.course = course;}
        public Course getCourse() {
            return course;
        }
        @Override
        public Object getData() {
            return getCourse();
        }

        @Override
        public int getType() {
            return 2;
        }
    }
    public static class ExpertItem implements AdapterItem {
        ExpertDescEntity entity;
        public ExpertItem(ExpertDescEntity entity){ this.entity = entity;}
        public ExpertDescEntity getEntity() {
            return entity;
        }
        @Override
        public Object getData() {
            return getEntity();
        }

        @Override
        public int getType() {
            return 3;
        }
    }
    /**
     * Type 5 row; its value is returned as data but not read when binding.
     */
    public static class FooterItem implements AdapterItem {
        Integer value;
        public FooterItem(Integer value){ this.value = value;}
        public Integer getValue() {
            return value;
        }
        @Override
        public Object getData() {
            return getValue();
        }
        @Override
        public int getType() {
            return 5;
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        AdapterItem item = getItem(position);
        return item.getType();
    }

    public AdapterItem getItem(int position){
        return data.get(position);
    }
    class MDesViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.content)
        TextView content;
        @BindView(R.id.divider)
        View divider;
        public MDesViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
    class MTYViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.content)
        TextView content;
        @BindView(R.id.doctorName)
        TextView doctorName;
        @BindView(R.id.doctorTitle)
        TextView doctorTitle;
        @BindView(R.id.goDoctorDetails)
        TextView goDoctorDetails;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.img)
        ImageView img;

        MTYViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }
    class MSportsViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.content)
        TextView content;
        @BindView(R.id.doExercise)
        TextView doExercise;
        @BindView(R.id.img)
        ImageView img;
        MSportsViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
    /**
     * ll_header_title holds the footer LinearLayout, but onBindViewHolder does not touch it.
     */
    class MFooterViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_item_solarterm_footer)
        LinearLayout ll_header_title;

        public MFooterViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public void setCourseListener(CourseClickListener listener){
        this.courseListener = listener;
    }
    public interface CourseClickListener{
        void onCourseClick(Course course);
    }

    private void handleCourseClick(Course course, View view){
        if(courseListener!=null){
            courseListener.onCourseClick(course);
        }
    }

    /**
     * Order matters: with no network only a toast is shown and nothing opens; otherwise an
     * inactive user is sent to UserInformationActivity and event 100012 is reported, and only an
     * active user reaches the expert detail page.
     */
    private void handleExpertClick(ExpertDescEntity entity, View view){
        if(!NetWorkUtils.isAvailable(context)){
            ToastUtil.showNetworkErrorMsg();
            return;
        }
        if(!UserStatusHelper.isUserActive()){
            context.startActivity(UserInformationActivity.Companion.createIntent(context,0,false));
            DataReporter.reportFunc(100012);
        }else{
            // The doctor id is turned into a Long and passed with the tag id and -1 to
            // ExpertDetailActivity.createIntent.
            Long doctorId = Long.valueOf(entity.getDoctorId());
            context.startActivity(ExpertDetailActivity.createIntent(context,doctorId,entity.getTagId(),-1));
        }
    }
}
