/*
 * Shows the signed-in user's subjects, read from the Realtime Database node Users/<uid>/Subjects,
 * in a list and lets the user add, mark, edit, reset and delete them. A single value listener
 * attached in onCreate clears and refills the shared subjects list on every change and refreshes
 * the adapter. So every add, edit and delete only writes to the database and relies on that
 * listener to redraw. New subjects always go through addSubject, either at once or after a
 * rewarded video grants its reward. onCreate sets firedb and the listener that the menu handlers
 * and onDestroy depend on.
 */
package com.ralmetro.dell.attendencemanager;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    ListView list;
    TextView tvEmptyList;
    /**
     * Backing list shared with the adapter. The value listener replaces its contents wholesale,
     * and item-click positions index straight into it, so it must match what the list shows.
     */
    List<SubjectFields> subjects = new ArrayList<SubjectFields>();
    SubjectsAdapter adapter;
    DatabaseReference firedb;
    ValueEventListener subjectsListener;
    /**
     * Set afresh by addSubject each time its dialog opens, then read by that dialog's Add handler
     * and by check.
     */
    EditText subName, criteria;
    /**
     * Validation result for the add dialog. The Add handler resets it to 1 before check, and check
     * can only lower it to 0.
     */
    int flag=1;
    /**
     * Key of the most recently pushed subject, reused as both the child name and the stored id.
     */
    String id;
    ProgressDialog progress;
    FirebaseUser currentUser;
    FirebaseAuth auth = FirebaseAuth.getInstance();
    String userId;
    GoogleSignInClient mGoogleSignInClient;
    AdView mAdView;
    private RewardedVideoAd mRewardedVideoAd;

    // menu layout
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_signout,menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Built with email requested on top of the default options so that signOut in the menu
        // handler also ends the Google account session. It is rebuilt on every start.
        mGoogleSignInClient = GoogleSignIn.getClient(this,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .build());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the listener registered in onCreate so database updates no longer reach the
        // views of a destroyed activity.
        firedb.removeEventListener(subjectsListener);
    }

    // onClick on the menu items
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if(item.getItemId()==R.id.privacy_policy){
            Intent browserIntent = new Intent();

            browserIntent.setAction(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse("https://privacy-policy.example/attendance-manager.html"));
            startActivity(browserIntent);
        }
        if(item.getItemId()==R.id.delete_all){
            // Removing the whole Subjects node deletes all of this user's subjects in one write.
            // The listener then fires with no children and switches to the empty-state text.
            firedb.removeValue();
        }

        if(item.getItemId()==R.id.sign_out){
            auth.signOut();
            mGoogleSignInClient.signOut();
            // NEW_TASK with CLEAR_TOP drops activities above Login, and finish closes this one, so
            // Back cannot return to the subjects of the signed-out user.
            startActivity(new Intent(MainActivity.this,Login.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
        }

        else if(item.getItemId()==R.id.add_subject) {

            // Asks for an ad only when the ListView currently holds exactly three laid-out row
            // views and a rewarded video is ready. getChildCount counts views, not entries in
            // subjects. In every other case, including when no ad has loaded, the add dialog opens
            // directly.
            if(list.getChildCount()==3 && mRewardedVideoAd.isLoaded()) {
                Log.d("List item count", list.getChildCount()+"");

                    LayoutInflater inflaterSubject = LayoutInflater.from(MainActivity.this);
                    View subjectView = inflaterSubject.inflate(R.layout.add_subject_layout, null, false);

                    LayoutInflater inflaterTitle = LayoutInflater.from(MainActivity.this);
                    View titleViewDialog = inflaterTitle.inflate(R.layout.title_layout, null, false);
                    TextView title = (TextView) titleViewDialog.findViewById(R.id.title);
                    title.setText("WATCH AD");
                    TextView rewardedContent = (TextView) subjectView.findViewById(R.id.rewarded_content);
                    EditText subjectNameDialog = (EditText) subjectView.findViewById(R.id.sub_name);
                    EditText subjectCriteria = (EditText) subjectView.findViewById(R.id.sub_criteria);
                    // Reuses the add-subject layout but hides both inputs and shows only the
                    // prompt text.
                    subjectCriteria.setVisibility(View.GONE);
                    subjectNameDialog.setVisibility(View.GONE);
                    rewardedContent.setVisibility(View.VISIBLE);
                    rewardedContent.setText("Watch advertisement to add subject");
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(MainActivity.this);
                    dialogBuilder.setCustomTitle(titleViewDialog);
                    dialogBuilder.setView(subjectView);
                    dialogBuilder.setNegativeButton("Cancel",null);
                    dialogBuilder.setCancelable(false);
                    dialogBuilder.setPositiveButton("Watch", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Granting the reward calls addSubject from onRewarded, so after an ad
                            // the add dialog appears only once the reward is granted.
                            mRewardedVideoAd.show();
                        }
                    });
                    dialogBuilder.show();
            }
            else{
                addSubject();
            }
        }
        else if(item.getItemId()==R.id.rate_us){
            Intent browserIntent = new Intent();

            browserIntent.setAction(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.ralmetro.dell.attendencemanager"));
            startActivity(browserIntent);
        }
        return super.onOptionsItemSelected(item);
    }

    // On create activity start here
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tvEmptyList = (TextView) findViewById(R.id.tv_empty_state);

        // ad config
        mAdView =(AdView)findViewById(R.id.adView);
        // The SDK is initialised before both the banner and the rewarded video request their ads.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // ad config for rewarded ad
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        // Only the closed, rewarded and completed callbacks act. Each one requests a new video
        // when none is loaded, so the next ad-gated add can find one ready.
        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {

            }

            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoStarted() {

            }

            @Override
            public void onRewardedVideoAdClosed() {
                if(!mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build());
                }
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                // The reward is the add-subject dialog itself.
                addSubject();
                if(!mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build());
                }
                Log.d("Reward",rewardItem.toString());
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {

            }

            @Override
            public void onRewardedVideoCompleted() {
                if(!mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build());
                }
            }
        });

        // First rewarded-video request. Later requests come from the listener callbacks above.
        mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build());

        // set custom layout to action bar xml
        ActionBar actionBar=getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                                                            ActionBar.LayoutParams.MATCH_PARENT,
                                                            ActionBar.LayoutParams.MATCH_PARENT);
        LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
        View view = inflater.inflate(R.layout.actionbar_layout, null, false);
        actionBar.setCustomView(view, params);

        currentUser = auth.getCurrentUser();
        // Requires a signed-in user when the activity is created. With no current user, getUid
        // would be called on null.
        userId=currentUser.getUid();
        // Local dialog captured by the listener below, which dismisses it in both of its
        // callbacks.
        final ProgressDialog progress = new ProgressDialog(this);
        progress.setCancelable(false);
        progress.setMessage("Loading...");
        progress.show();
        list = (ListView) findViewById(R.id.list);
        firedb = FirebaseDatabase.getInstance().getReference("Users").child(userId).child("Subjects");
        adapter = new SubjectsAdapter(this, subjects);
        list.setAdapter(adapter);

        // Stays attached until onDestroy; it fires once with the current data and again
        // after every write. Each of the separate setValue calls below triggers its own refresh.
        subjectsListener = firedb.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                Log.d("RESULT",dataSnapshot.toString());
                // Shows the list first. If the snapshot turns out to have no children, the check
                // at the end swaps in the empty-state text instead.
                list.setVisibility(View.VISIBLE);
                tvEmptyList.setVisibility(View.GONE);
                // Each snapshot holds the whole Subjects node, so the old entries are cleared to
                // avoid duplicates.
                subjects.clear();
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    // Each child is mapped onto SubjectFields by the database's bean mapping,
                    // keeping the database's child order.
                    subjects.add(postSnapshot.getValue(SubjectFields.class));
                }
                adapter.notifyDataSetChanged();
                progress.dismiss();
                if(dataSnapshot.getChildrenCount()==0){
                    list.setVisibility(View.GONE);
                    tvEmptyList.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // On a failed read the spinner is dismissed anyway, so the screen stays usable but
                // empty.
                progress.dismiss();
                Toast.makeText(MainActivity.this, "Error : Could not load subjects", Toast.LENGTH_SHORT).show();
            }
        });

        // list onItemClick
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, final View view, int position, long l) {
                // The id comes from the entry at the clicked position. The branch below is picked
                // by the id of the clicked view.
                final String subjectId = subjects.get(position).getid();

                // After onClick on plus
                if(view.getId()==R.id.plus){
                    // Present: attend and total each grow by one, and percent and status are
                    // computed from the cached values plus one rather than read back. Example:
                    // attend 3, total 4, criteria 75 gives attend 4, total 5, percent 400/5 = 80
                    // and status 1.
                    firedb.child(subjectId).child("attend").setValue(subjects.get(position).getattend()+1);
                    firedb.child(subjectId).child("total").setValue(subjects.get(position).gettotal()+1);
                    firedb.child(subjectId).child("percent").setValue(((subjects.get(position).getattend()+1)*100)/(subjects.get(position).gettotal()+1));
                    // Status is 0 while the percent is below criteria and 1 once it reaches it.
                    if(((subjects.get(position).getattend()+1)*100)/(subjects.get(position).gettotal()+1)<subjects.get(position).getcriteria()){
                        firedb.child(subjectId).child("status").setValue(0);
                    }
                    else if(((subjects.get(position).getattend()+1)*100)/(subjects.get(position).gettotal()+1)>=subjects.get(position).getcriteria()){
                        firedb.child(subjectId).child("status").setValue(1);
                    }

                }
                // after onClick on minus
                else if(view.getId()==R.id.minus){
                    // Absent: total grows by one while attend is rewritten unchanged. Example:
                    // attend 3, total 3, criteria 80 gives total 4, percent 300/4 = 75 and status
                    // 0.
                    firedb.child(subjectId).child("attend").setValue(subjects.get(position).getattend());
                    firedb.child(subjectId).child("total").setValue(subjects.get(position).gettotal()+1);
                    firedb.child(subjectId).child("percent").setValue((subjects.get(position).getattend()*100)/(subjects.get(position).gettotal()+1));
                    if((subjects.get(position).getattend()*100)/(subjects.get(position).gettotal()+1)<subjects.get(position).getcriteria()){
                        firedb.child(subjectId).child("status").setValue(0);
                    }
                    else if((subjects.get(position).getattend()*100)/(subjects.get(position).gettotal()+1)>=subjects.get(position).getcriteria()){
                        firedb.child(subjectId).child("status").setValue(1);
                    }
                }
                // after onClick on popup menu
                else if(view.getId()==R.id.img_more){
                    // onClickListner for reset and edit of menu
                    ImageView more = (ImageView) view.findViewById(R.id.img_more);
                    // Anchored to the row's more icon so the menu opens beside the tapped row.
                    PopupMenu popup = new PopupMenu(MainActivity.this,more);
                    // Inflate the menu from xml
                    popup.getMenuInflater().inflate(R.menu.menu_layout, popup.getMenu());
                    // Setup menu item selection
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            if(item.getItemId()==R.id.reset){
                                // Reset zeroes the counts and percent and sets status 1, leaving
                                // name and criteria as they were.
                                firedb.child(subjectId).child("attend").setValue(0);
                                firedb.child(subjectId).child("total").setValue(0);
                                firedb.child(subjectId).child("status").setValue(1);
                                firedb.child(subjectId).child("percent").setValue(0);
                            }
                            else if (item.getItemId() == R.id.edit) {

                                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(MainActivity.this);
                                LayoutInflater inflaterSubject = LayoutInflater.from(MainActivity.this);
                                View subjectView = inflaterSubject.inflate(R.layout.edit_layout, null, false);

                                LayoutInflater inflaterTitle = LayoutInflater.from(MainActivity.this);
                                View titleViewDialog = inflaterTitle.inflate(R.layout.title_layout, null, false);

                                final EditText name = (EditText) subjectView.findViewById(R.id.edit_name);
                                final EditText criteria = (EditText) subjectView.findViewById(R.id.edit_criteria);
                                final EditText attend = (EditText) subjectView.findViewById(R.id.edit_attend);
                                final EditText total = (EditText) subjectView.findViewById(R.id.edit_total);
                                dialogBuilder.setTitle("Edit Subject");
                                dialogBuilder.setView(subjectView);
                                dialogBuilder.setCancelable(false);
                                dialogBuilder.setNeutralButton("CANCEL", null);

                                dialogBuilder.setCustomTitle(titleViewDialog);

                                dialogBuilder.setPositiveButton("DONE", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Rejects the edit when any field is empty, attended
                                        // exceeds total, or criteria is over 100. The empty checks
                                        // come first, so with short-circuiting an empty field
                                        // never reaches parseInt.
                                        if(name.getText().toString().isEmpty()
                                                || criteria.getText().toString().isEmpty()
                                                || attend.getText().toString().isEmpty()
                                                || total.getText().toString().isEmpty()
                                                || Integer.parseInt(attend.getText().toString())>Integer.parseInt(total.getText().toString())
                                                || Integer.parseInt(criteria.getText().toString())>100) {
                                            // The specific toast appears only when both counts are
                                            // present and attended exceeds total. The generic
                                            // error toast always follows it.
                                            if(!attend.getText().toString().isEmpty() && !total.getText().toString().isEmpty())
                                            if(Integer.parseInt(attend.getText().toString())>Integer.parseInt(total.getText().toString()))
                                                Toast.makeText(MainActivity.this, "Attended Classes Should Be Less Than Total", Toast.LENGTH_SHORT).show();
                                            Toast.makeText(MainActivity.this, "Error : Fields empty or Invalid data", Toast.LENGTH_SHORT).show();
                                        }
                                        else {
                                            // Each field is written separately, so the list
                                            // refreshes once per write.
                                            firedb.child(subjectId).child("name").setValue(name.getText().toString());
                                            firedb.child(subjectId).child("criteria").setValue(Integer.parseInt(criteria.getText().toString()));
                                            firedb.child(subjectId).child("attend").setValue(Integer.parseInt(attend.getText().toString()));
                                            firedb.child(subjectId).child("total").setValue(Integer.parseInt(total.getText().toString()));
                                            // Validation has already ensured attend ≤ total, so a
                                            // total of 0 always means attend is 0. This branch
                                            // therefore covers every zero total, avoids dividing
                                            // by it, and leaves status as it was.
                                            if(Integer.parseInt(total.getText().toString())==0 && Integer.parseInt(attend.getText().toString())==0) {
                                                firedb.child(subjectId).child("percent").setValue(0);

                                            }else{
                                                // Example: attended 9, total 10, criteria 75 gives
                                                // percent 900/10 = 90 and status 1.
                                                firedb.child(subjectId).child("percent").setValue((Integer.parseInt(attend.getText().toString())*100)/Integer.parseInt(total.getText().toString()));

                                                if((Integer.parseInt(attend.getText().toString())*100)/Integer.parseInt(total.getText().toString())<Integer.parseInt(criteria.getText().toString())){
                                                    firedb.child(subjectId).child("status").setValue(0);
                                                }
                                                else if((Integer.parseInt(attend.getText().toString())*100)/Integer.parseInt(total.getText().toString())>=Integer.parseInt(criteria.getText().toString())){
                                                    firedb.child(subjectId).child("status").setValue(1);
                                                }
                                            }
                                    }
                                }
                        });
                                dialogBuilder.show();
                }
                // Returns false for both items, including after handling reset or edit.
                return false;
            }
        });
        // end listener for more button popup menu
        popup.show();
    }
        else if(view.getId()==R.id.img_delete) {
        // delete operation
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(MainActivity.this);
        dialogBuilder.setTitle("Delete Subject");
        dialogBuilder.setMessage("Are You Sure You Want To Delete The Subject ?");
        dialogBuilder.setCancelable(false);
        // NO and CANCEL both just close the dialog. Only YES deletes.
        dialogBuilder.setNegativeButton("NO", null);
        dialogBuilder.setNeutralButton("CANCEL",null);
        dialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Deleting the subject's node makes the listener drop its row on the next refresh.
                firedb.child(subjectId).removeValue();
            }
        });
        dialogBuilder.show();
    }
}
});
// end of listener for item click
}

/**
 * Marks each empty field with an error and sets flag to 0. If both are empty, criteria is checked
 * last and so ends up with focus. The name is trimmed before the emptiness test; criteria is not.
 */
private void check(EditText subName, EditText criteria){
    if(TextUtils.isEmpty(subName.getText().toString().trim())){
        subName.setError("Please Enter Subject Name");
        subName.requestFocus();
        flag=0;
    }
    if (TextUtils.isEmpty(criteria.getText().toString())){
        criteria.setError("Please Enter Criteria");
        criteria.requestFocus();
        flag=0;
    }
}
private void addSubject(){
    LayoutInflater inflaterSubject = LayoutInflater.from(MainActivity.this);
    View subjectView = inflaterSubject.inflate(R.layout.add_subject_layout, null, false);

    LayoutInflater inflaterTitle = LayoutInflater.from(MainActivity.this);
    View titleViewDialog = inflaterTitle.inflate(R.layout.title_layout, null, false);
    TextView title = (TextView)titleViewDialog.findViewById(R.id.title);
    title.setText("ADD SUBJECT");
    subName = (EditText)subjectView.findViewById(R.id.sub_name);
    criteria = (EditText)subjectView.findViewById(R.id.sub_criteria);
    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(MainActivity.this);
    dialogBuilder.setCustomTitle(titleViewDialog);
    dialogBuilder.setView(subjectView);
    dialogBuilder.setNegativeButton("Cancel",null);
    dialogBuilder.setCancelable(false);
    dialogBuilder.setPositiveButton("Add", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            flag=1;
            check(subName, criteria);
            // flag is tested first, so an empty criteria never reaches parseInt. Example: criteria
            // 120 passes check but is rejected by the greater-than-100 test.
            if(flag==0 || Integer.parseInt(criteria.getText().toString().trim())>100){
                Toast.makeText(MainActivity.this, "Please Enter Valid Data", Toast.LENGTH_SHORT).show();
            }
            else {
                // push creates a new unique child key, and the same key is stored inside the
                // subject as its id so item clicks can address its node.
                id = firedb.push().getKey();
                // A new subject starts with two zero float values, the key, the parsed criteria
                // and status 1.
                SubjectFields s = new SubjectFields(subName.getText().toString().trim(), 0F, 0F,id, Integer.parseInt(criteria.getText().toString()), 1);
                firedb.child(id).setValue(s);
            }
        }
    });
    dialogBuilder.show();
}
}
