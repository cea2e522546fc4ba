/*
 * Binds each required view of the fragment_main layout to a typed, final field, so calling code
 * can reach widgets without repeated findViewById calls. A caller either inflates the layout
 * through one of the inflate overloads, which both end in bind, or hands an already inflated root
 * straight to bind. bind looks each id up under the root in a fixed sequence and stops at the
 * first one that is absent, throwing with that id's resource name. Otherwise it passes every found
 * view to the private constructor. The resulting object holds nothing but these references, and
 * getRoot returns the RelativeLayout at the top of the hierarchy.
 */
package com.lanvenix.cmthainationcardreader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvenix.cmthainationcardreader.R;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdView;
import com.google.android.material.chip.ChipGroup;
import com.jsibbold.zoomage.ZoomageView;

/**
 * Implements ViewBinding so generic code can get the root through getRoot. An instance exists only
 * after bind has found every required view, so no field of a constructed object is null. The
 * object holds references into the view tree, so keeping it reachable after the view is discarded
 * also keeps the whole inflated hierarchy reachable.
 */
public final class FragmentMainBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot. bind fills it by casting the view it was given,
   * so the layout's top element must be a RelativeLayout or a subclass of it.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as the ads library's AdView. bind casts whatever view carries R.id.adView to this type,
   * so changing that element's class in the layout without changing this field makes binding fail
   * with a ClassCastException.
   */
  @NonNull
  public final AdView adView;

  @NonNull
  public final LinearLayout addressLayout;

  @NonNull
  public final TextView addressTextView;

  @NonNull
  public final TextView ageErrorTextView;

  @NonNull
  public final LinearLayout ageLayout;

  @NonNull
  public final LinearLayout birthdayLayout;

  @NonNull
  public final TextView birthdayTextView;

  @NonNull
  public final Button blurImageBtn;

  @NonNull
  public final TextView cardExpiredErrorTextView;

  @NonNull
  public final LinearLayout cardReaderLayout;

  @NonNull
  public final TextView cardReaderNameTextView;

  /**
   * The card_textview_* ids are written in snake case in the layout and appear here in camel case,
   * so this field comes from R.id.card_textview_address. Renaming an id in the layout renames the
   * field and breaks every caller that uses it.
   */
  @NonNull
  public final TextView cardTextviewAddress;

  @NonNull
  public final TextView cardTextviewBirthEn;

  @NonNull
  public final TextView cardTextviewBirthTh;

  @NonNull
  public final TextView cardTextviewCid;

  @NonNull
  public final TextView cardTextviewExpireEn;

  @NonNull
  public final TextView cardTextviewExpireTh;

  @NonNull
  public final TextView cardTextviewFirstnameEn;

  @NonNull
  public final TextView cardTextviewIssueEn;

  @NonNull
  public final TextView cardTextviewIssueTh;

  @NonNull
  public final TextView cardTextviewIssuer;

  @NonNull
  public final TextView cardTextviewLastnameEn;

  @NonNull
  public final TextView cardTextviewNameTh;

  @NonNull
  public final TextView cardTextviewPictureTag;

  /**
   * Despite its name this is a RelativeLayout, looked up by R.id.cardView; only RelativeLayout and
   * View methods are available on it without a cast.
   */
  @NonNull
  public final RelativeLayout cardView;

  /**
   * Found by R.id.chip_group. The ChipGroup type means the layout element with that id must be a
   * ChipGroup or a subclass of it.
   */
  @NonNull
  public final ChipGroup chipGroup;

  @NonNull
  public final LinearLayout cidLayout;

  @NonNull
  public final TextView cidTextView;

  /**
   * closeBtn is a plain Button, while connectBtn, copyBtn, moreBtn and stopBtn are ImageButtons.
   * Code that sets text or images on them has to use the API of the matching widget class.
   */
  @NonNull
  public final Button closeBtn;

  @NonNull
  public final ImageButton connectBtn;

  @NonNull
  public final ImageButton copyBtn;

  @NonNull
  public final Button copyChipButton;

  @NonNull
  public final TextView copyCrossingTextView;

  @NonNull
  public final LinearLayout csvLayout;

  @NonNull
  public final TextView csvTextView;

  @NonNull
  public final Button deleteBtn;

  /**
   * Declared as a LinearLayout even though its name ends in TextView. Setting text on it requires
   * reaching a child view, because LinearLayout has no text methods.
   */
  @NonNull
  public final LinearLayout deviceConnectionSubTextView;

  @NonNull
  public final TextView deviceConnectionTextView;

  @NonNull
  public final LinearLayout enFullNameLayout;

  @NonNull
  public final TextView enFullNameTextView;

  @NonNull
  public final LinearLayout expireLayout;

  @NonNull
  public final TextView expireTextView;

  @NonNull
  public final TextView genderErrorTextView;

  @NonNull
  public final LinearLayout genderLayout;

  @NonNull
  public final TextView genderTextView;

  @NonNull
  public final Button history1Btn;

  @NonNull
  public final Button history2Btn;

  /**
   * Looked up by R.id.idkub_logo; the field name is the camel-case form of that id.
   */
  @NonNull
  public final ImageView idkubLogo;

  @NonNull
  public final Button insertHistoryBtn;

  @NonNull
  public final LinearLayout issueDateLayout;

  @NonNull
  public final TextView issueTextView;

  @NonNull
  public final LinearLayout issuerLayout;

  @NonNull
  public final TextView issuerTextView;

  @NonNull
  public final LinearLayout jsonLayout;

  @NonNull
  public final TextView jsonTextView;

  /**
   * loadingMainLayout and loadingPhotoLayout are both ShimmerFrameLayout instances, found by the
   * snake-case ids loading_main_layout and loading_photo_layout.
   */
  @NonNull
  public final ShimmerFrameLayout loadingMainLayout;

  @NonNull
  public final ShimmerFrameLayout loadingPhotoLayout;

  /**
   * Found by R.id.mTopLayout. The leading m is part of the id itself, so the field keeps it
   * unchanged.
   */
  @NonNull
  public final RelativeLayout mTopLayout;

  /**
   * Comes from R.id.main_text_view_response, another snake-case id turned into a camel-case field
   * name.
   */
  @NonNull
  public final TextView mainTextViewResponse;

  @NonNull
  public final ImageButton moreBtn;

  /**
   * This is the framework android.widget.Toolbar from the imports, found by R.id.my_toolbar, not
   * the AndroidX Toolbar. Passing it to an API that expects the AndroidX class does not compile.
   */
  @NonNull
  public final Toolbar myToolbar;

  /**
   * A ZoomageView found by R.id.myZoomageView. The layout must use that class or a subclass of it
   * for the lookup's cast to succeed.
   */
  @NonNull
  public final ZoomageView myZoomageView;

  @NonNull
  public final Button noteBtn;

  @NonNull
  public final LinearLayout noteLayout;

  @NonNull
  public final TextView noteTextView;

  /**
   * Comes from R.id.powered_pospos_imageview and is typed as a plain ImageView.
   */
  @NonNull
  public final ImageView poweredPosposImageview;

  @NonNull
  public final RelativeLayout presentFrameView;

  @NonNull
  public final ImageView previewImage;

  @NonNull
  public final TextView privacyPolicyTextView;

  @NonNull
  public final ImageView qrcodeImageView;

  @NonNull
  public final Button saveImageBtn;

  @NonNull
  public final Button singleDeleteBtn;

  @NonNull
  public final ImageButton stopBtn;

  @NonNull
  public final LinearLayout stopBtnLayout;

  @NonNull
  public final LinearLayout summaryLayout;

  @NonNull
  public final ImageView supportDevicesImage;

  @NonNull
  public final TextView supportDevicesTextView;

  /**
   * The AndroidX SwipeRefreshLayout, found by the snake-case id swipe_refresh_layout.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final TextView thFullNameAndAgeTextView;

  @NonNull
  public final LinearLayout thFullNameLayout;

  @NonNull
  public final TextView thFullNameTextView;

  @NonNull
  public final TextView upgradeAlertTextView;

  @NonNull
  public final Button upgradeBtn;

  /**
   * Declared as an ImageView, not a Button, even though its name ends in Btn. Any click handling
   * is attached through View methods such as setOnClickListener.
   */
  @NonNull
  public final ImageView verifyBtn;

  /**
   * A ScrollView despite the Layout suffix in its name. It is the last view bind looks up, so it
   * is checked only when every other view was found.
   */
  @NonNull
  public final ScrollView waitingCardReaderAttachLayout;

  /**
   * Private so that instances come only from bind, which has already found each argument in the
   * hierarchy. The parameter order matches the argument list bind passes. Many parameters share a
   * type, so swapping two of the same type would still compile but would bind the wrong views.
   */
  private FragmentMainBinding(@NonNull RelativeLayout rootView, @NonNull AdView adView,
      @NonNull LinearLayout addressLayout, @NonNull TextView addressTextView,
      @NonNull TextView ageErrorTextView, @NonNull LinearLayout ageLayout,
      @NonNull LinearLayout birthdayLayout, @NonNull TextView birthdayTextView,
      @NonNull Button blurImageBtn, @NonNull TextView cardExpiredErrorTextView,
      @NonNull LinearLayout cardReaderLayout, @NonNull TextView cardReaderNameTextView,
      @NonNull TextView cardTextviewAddress, @NonNull TextView cardTextviewBirthEn,
      @NonNull TextView cardTextviewBirthTh, @NonNull TextView cardTextviewCid,
      @NonNull TextView cardTextviewExpireEn, @NonNull TextView cardTextviewExpireTh,
      @NonNull TextView cardTextviewFirstnameEn, @NonNull TextView cardTextviewIssueEn,
      @NonNull TextView cardTextviewIssueTh, @NonNull TextView cardTextviewIssuer,
      @NonNull TextView cardTextviewLastnameEn, @NonNull TextView cardTextviewNameTh,
      @NonNull TextView cardTextviewPictureTag, @NonNull RelativeLayout cardView,
      @NonNull ChipGroup chipGroup, @NonNull LinearLayout cidLayout, @NonNull TextView cidTextView,
      @NonNull Button closeBtn, @NonNull ImageButton connectBtn, @NonNull ImageButton copyBtn,
      @NonNull Button copyChipButton, @NonNull TextView copyCrossingTextView,
      @NonNull LinearLayout csvLayout, @NonNull TextView csvTextView, @NonNull Button deleteBtn,
      @NonNull LinearLayout deviceConnectionSubTextView,
      @NonNull TextView deviceConnectionTextView, @NonNull LinearLayout enFullNameLayout,
      @NonNull TextView enFullNameTextView, @NonNull LinearLayout expireLayout,
      @NonNull TextView expireTextView, @NonNull TextView genderErrorTextView,
      @NonNull LinearLayout genderLayout, @NonNull TextView genderTextView,
      @NonNull Button history1Btn, @NonNull Button history2Btn, @NonNull ImageView idkubLogo,
      @NonNull Button insertHistoryBtn, @NonNull LinearLayout issueDateLayout,
      @NonNull TextView issueTextView, @NonNull LinearLayout issuerLayout,
      @NonNull TextView issuerTextView, @NonNull LinearLayout jsonLayout,
      @NonNull TextView jsonTextView, @NonNull ShimmerFrameLayout loadingMainLayout,
      @NonNull ShimmerFrameLayout loadingPhotoLayout, @NonNull RelativeLayout mTopLayout,
      @NonNull TextView mainTextViewResponse, @NonNull ImageButton moreBtn,
      @NonNull Toolbar myToolbar, @NonNull ZoomageView myZoomageView, @NonNull Button noteBtn,
      @NonNull LinearLayout noteLayout, @NonNull TextView noteTextView,
      @NonNull ImageView poweredPosposImageview, @NonNull RelativeLayout presentFrameView,
      @NonNull ImageView previewImage, @NonNull TextView privacyPolicyTextView,
      @NonNull ImageView qrcodeImageView, @NonNull Button saveImageBtn,
      @NonNull Button singleDeleteBtn, @NonNull ImageButton stopBtn,
      @NonNull LinearLayout stopBtnLayout, @NonNull LinearLayout summaryLayout,
      @NonNull ImageView supportDevicesImage, @NonNull TextView supportDevicesTextView,
      @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull TextView thFullNameAndAgeTextView,
      @NonNull LinearLayout thFullNameLayout, @NonNull TextView thFullNameTextView,
      @NonNull TextView upgradeAlertTextView, @NonNull Button upgradeBtn, @NonNull ImageView verifyBtn,
      @NonNull ScrollView waitingCardReaderAttachLayout) {
    // Each parameter is stored in the field of the same name and nothing else happens, so the
    // constructor cannot fail once bind reaches it.
    this.rootView = rootView;
    this.adView = adView;
    this.addressLayout = addressLayout;
    this.addressTextView = addressTextView;
    this.ageErrorTextView = ageErrorTextView;
    this.ageLayout = ageLayout;
    this.birthdayLayout = birthdayLayout;
    this.birthdayTextView = birthdayTextView;
    this.blurImageBtn = blurImageBtn;
    this.cardExpiredErrorTextView = cardExpiredErrorTextView;
    this.cardReaderLayout = cardReaderLayout;
    this.cardReaderNameTextView = cardReaderNameTextView;
    this.cardTextviewAddress = cardTextviewAddress;
    this.cardTextviewBirthEn = cardTextviewBirthEn;
    this.cardTextviewBirthTh = cardTextviewBirthTh;
    this.cardTextviewCid = cardTextviewCid;
    this.cardTextviewExpireEn = cardTextviewExpireEn;
    this.cardTextviewExpireTh = cardTextviewExpireTh;
    this.cardTextviewFirstnameEn = cardTextviewFirstnameEn;
    this.cardTextviewIssueEn = cardTextviewIssueEn;
    this.cardTextviewIssueTh = cardTextviewIssueTh;
    this.cardTextviewIssuer = cardTextviewIssuer;
    this.cardTextviewLastnameEn = cardTextviewLastnameEn;
    this.cardTextviewNameTh = cardTextviewNameTh;
    this.cardTextviewPictureTag = cardTextviewPictureTag;
    this.cardView = cardView;
    this.chipGroup = chipGroup;
    this.cidLayout = cidLayout;
    this.cidTextView = cidTextView;
    this.closeBtn = closeBtn;
    this.connectBtn = connectBtn;
    this.copyBtn = copyBtn;
    this.copyChipButton = copyChipButton;
    this.copyCrossingTextView = copyCrossingTextView;
    this.csvLayout = csvLayout;
    this.csvTextView = csvTextView;
    this.deleteBtn = deleteBtn;
    this.deviceConnectionSubTextView = deviceConnectionSubTextView;
    this.deviceConnectionTextView = deviceConnectionTextView;
    this.enFullNameLayout = enFullNameLayout;
    this.enFullNameTextView = enFullNameTextView;
    this.expireLayout = expireLayout;
    this.expireTextView = expireTextView;
    this.genderErrorTextView = genderErrorTextView;
    this.genderLayout = genderLayout;
    this.genderTextView = genderTextView;
    this.history1Btn = history1Btn;
    this.history2Btn = history2Btn;
    this.idkubLogo = idkubLogo;
    this.insertHistoryBtn = insertHistoryBtn;
    this.issueDateLayout = issueDateLayout;
    this.issueTextView = issueTextView;
    this.issuerLayout = issuerLayout;
    this.issuerTextView = issuerTextView;
    this.jsonLayout = jsonLayout;
    this.jsonTextView = jsonTextView;
    this.loadingMainLayout = loadingMainLayout;
    this.loadingPhotoLayout = loadingPhotoLayout;
    this.mTopLayout = mTopLayout;
    this.mainTextViewResponse = mainTextViewResponse;
    this.moreBtn = moreBtn;
    this.myToolbar = myToolbar;
    this.myZoomageView = myZoomageView;
    this.noteBtn = noteBtn;
    this.noteLayout = noteLayout;
    this.noteTextView = noteTextView;
    this.poweredPosposImageview = poweredPosposImageview;
    this.presentFrameView = presentFrameView;
    this.previewImage = previewImage;
    this.privacyPolicyTextView = privacyPolicyTextView;
    this.qrcodeImageView = qrcodeImageView;
    this.saveImageBtn = saveImageBtn;
    this.singleDeleteBtn = singleDeleteBtn;
    this.stopBtn = stopBtn;
    this.stopBtnLayout = stopBtnLayout;
    this.summaryLayout = summaryLayout;
    this.supportDevicesImage = supportDevicesImage;
    this.supportDevicesTextView = supportDevicesTextView;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.thFullNameAndAgeTextView = thFullNameAndAgeTextView;
    this.thFullNameLayout = thFullNameLayout;
    this.thFullNameTextView = thFullNameTextView;
    this.upgradeAlertTextView = upgradeAlertTextView;
    this.upgradeBtn = upgradeBtn;
    this.verifyBtn = verifyBtn;
    this.waitingCardReaderAttachLayout = waitingCardReaderAttachLayout;
  }

  /**
   * Returns the same RelativeLayout that bind received. The covariant return type narrows the View
   * declared by the ViewBinding interface, so callers need no cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience overload that passes a null parent and false for attaching. With no parent, the
   * root's layout_ attributes are not turned into LayoutParams, and the caller must attach the
   * returned root itself.
   */
  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates R.layout.fragment_main and binds it. When attachToParent is true, parent must be
   * non-null because it is dereferenced to add the view.
   */
  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, even when the caller asks for it. With
    // attachToRoot false it returns the layout's own root rather than the parent, which is the
    // view bind needs, while a given parent still supplies the LayoutParams type for that root.
    View root = inflater.inflate(R.layout.fragment_main, parent, false);
    // Attaching is done by hand afterwards so that the same inflated root can both join the parent
    // and be passed to bind.
    if (attachToParent) {
      parent.addView(root);
    }
    // If a required view is missing, bind throws after the root may already have been added to the
    // parent, so the parent can hold a view that has no binding.
    return bind(root);
  }

  /**
   * Accepts an already inflated hierarchy, such as a view created elsewhere from this layout, and
   * resolves every required id under it. It either returns a fully populated binding or throws; it
   * never returns a partial one.
   */
  @NonNull
  public static FragmentMainBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress. It is reassigned before every lookup, so when a
    // break leaves the block it names exactly the view that was not found.
    int id;
    // Labelled block used as a structured jump: each failed lookup breaks out to the error path
    // after the block, and the only normal exit is the return at its end.
    missingId: {
      // ViewBindings.findChildViewById searches the descendants of rootView, not rootView itself,
      // and returns null when none has the id. If rootView is not a ViewGroup every lookup returns
      // null, so this first check fails and the error names adView.
      id = R.id.adView;
      AdView adView = ViewBindings.findChildViewById(rootView, id);
      // A null here ends binding at the first missing view and no later ids are checked. A layout
      // missing both adView and verifyBtn therefore reports only adView.
      if (adView == null) {
        break missingId;
      }

      // Lookups follow the same sequence as the fields. Fixing one missing view can therefore
      // reveal the next missing one further down on the following run.
      id = R.id.addressLayout;
      LinearLayout addressLayout = ViewBindings.findChildViewById(rootView, id);
      if (addressLayout == null) {
        break missingId;
      }

      id = R.id.addressTextView;
      TextView addressTextView = ViewBindings.findChildViewById(rootView, id);
      if (addressTextView == null) {
        break missingId;
      }

      id = R.id.ageErrorTextView;
      TextView ageErrorTextView = ViewBindings.findChildViewById(rootView, id);
      if (ageErrorTextView == null) {
        break missingId;
      }

      id = R.id.ageLayout;
      LinearLayout ageLayout = ViewBindings.findChildViewById(rootView, id);
      if (ageLayout == null) {
        break missingId;
      }

      id = R.id.birthdayLayout;
      LinearLayout birthdayLayout = ViewBindings.findChildViewById(rootView, id);
      if (birthdayLayout == null) {
        break missingId;
      }

      id = R.id.birthdayTextView;
      TextView birthdayTextView = ViewBindings.findChildViewById(rootView, id);
      if (birthdayTextView == null) {
        break missingId;
      }

      id = R.id.blurImageBtn;
      Button blurImageBtn = ViewBindings.findChildViewById(rootView, id);
      if (blurImageBtn == null) {
        break missingId;
      }

      id = R.id.cardExpiredErrorTextView;
      TextView cardExpiredErrorTextView = ViewBindings.findChildViewById(rootView, id);
      if (cardExpiredErrorTextView == null) {
        break missingId;
      }

      id = R.id.cardReaderLayout;
      LinearLayout cardReaderLayout = ViewBindings.findChildViewById(rootView, id);
      if (cardReaderLayout == null) {
        break missingId;
      }

      id = R.id.cardReaderNameTextView;
      TextView cardReaderNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (cardReaderNameTextView == null) {
        break missingId;
      }

      // Resource ids keep their snake-case spelling here while locals and fields are camel case;
      // this lookup feeds cardTextviewAddress.
      id = R.id.card_textview_address;
      TextView cardTextviewAddress = ViewBindings.findChildViewById(rootView, id);
      if (cardTextviewAddress == null) {
        break missingId;
      }

      id = R.id.card_textview_birth_en;
      TextView cardTextviewBirthEn = ViewBindings.findChildViewById(rootView, id);
      if (cardTextviewBirthEn == null) {
        break missingId;
      }

      id = R.id.card_textview_birth_th;
      TextView cardTextviewBirthTh = ViewBindings.findChildViewById(rootView, id);
      if (cardTextviewBirthTh == null) {
        break missingId;
      }

      id = R.id.card_textview_cid;
      TextView cardTextviewCid = ViewBindings.findChildViewById(rootView, id);
      if (cardTextviewCid == null) {
        break missingId;
      }

      id = R.id.card_textview_expire_en;
      TextView cardTextviewExpireEn = ViewBindings.findChildViewById(rootView, id);
      if (cardTextviewExpireEn == null) {
        break missingId;
      }

      id = R.id.card_textview_expire_th;
      TextView cardTextviewExpireTh = ViewBindings.findChildViewById(rootView, id);
      if (cardTextviewExpireTh == null) {
        break missingId;
      }

      id = R.id.card_textview_firstname_en;
      TextView cardTextviewFirstnameEn = ViewBindings.findChildViewById(rootView, id);
      if (cardTextviewFirstnameEn == null) {
        break missingId;
      }

      id = R.id.card_textview_issue_en;
      TextView cardTextviewIssueEn = ViewBindings.findChildViewById(rootView, id);
      if (cardTextviewIssueEn == null) {
        break missingId;
      }

      id = R.id.card_textview_issue_th;
      TextView cardTextviewIssueTh = ViewBindings.findChildViewById(rootView, id);
      if (cardTextviewIssueTh == null) {
        break missingId;
      }

      id = R.id.card_textview_issuer;
      TextView cardTextviewIssuer = ViewBindings.findChildViewById(rootView, id);
      if (cardTextviewIssuer == null) {
        break missingId;
      }

      id = R.id.card_textview_lastname_en;
      TextView cardTextviewLastnameEn = ViewBindings.findChildViewById(rootView, id);
      if (cardTextviewLastnameEn == null) {
        break missingId;
      }

      id = R.id.card_textview_name_th;
      TextView cardTextviewNameTh = ViewBindings.findChildViewById(rootView, id);
      if (cardTextviewNameTh == null) {
        break missingId;
      }

      id = R.id.card_textview_picture_tag;
      TextView cardTextviewPictureTag = ViewBindings.findChildViewById(rootView, id);
      if (cardTextviewPictureTag == null) {
        break missingId;
      }

      // Assigned to a RelativeLayout, so the element with this id must be a RelativeLayout or a
      // subclass of it. Any other class fails the cast at this assignment with a
      // ClassCastException instead of returning null.
      id = R.id.cardView;
      RelativeLayout cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.chip_group;
      ChipGroup chipGroup = ViewBindings.findChildViewById(rootView, id);
      if (chipGroup == null) {
        break missingId;
      }

      id = R.id.cidLayout;
      LinearLayout cidLayout = ViewBindings.findChildViewById(rootView, id);
      if (cidLayout == null) {
        break missingId;
      }

      id = R.id.cidTextView;
      TextView cidTextView = ViewBindings.findChildViewById(rootView, id);
      if (cidTextView == null) {
        break missingId;
      }

      id = R.id.closeBtn;
      Button closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.connectBtn;
      ImageButton connectBtn = ViewBindings.findChildViewById(rootView, id);
      if (connectBtn == null) {
        break missingId;
      }

      id = R.id.copyBtn;
      ImageButton copyBtn = ViewBindings.findChildViewById(rootView, id);
      if (copyBtn == null) {
        break missingId;
      }

      id = R.id.copyChipButton;
      Button copyChipButton = ViewBindings.findChildViewById(rootView, id);
      if (copyChipButton == null) {
        break missingId;
      }

      id = R.id.copyCrossingTextView;
      TextView copyCrossingTextView = ViewBindings.findChildViewById(rootView, id);
      if (copyCrossingTextView == null) {
        break missingId;
      }

      id = R.id.csvLayout;
      LinearLayout csvLayout = ViewBindings.findChildViewById(rootView, id);
      if (csvLayout == null) {
        break missingId;
      }

      id = R.id.csvTextView;
      TextView csvTextView = ViewBindings.findChildViewById(rootView, id);
      if (csvTextView == null) {
        break missingId;
      }

      id = R.id.deleteBtn;
      Button deleteBtn = ViewBindings.findChildViewById(rootView, id);
      if (deleteBtn == null) {
        break missingId;
      }

      // The id ends in TextView, but the assignment expects a LinearLayout. The layout element
      // with this id must therefore be a LinearLayout or a subclass of it for binding to succeed.
      id = R.id.deviceConnectionSubTextView;
      LinearLayout deviceConnectionSubTextView = ViewBindings.findChildViewById(rootView, id);
      if (deviceConnectionSubTextView == null) {
        break missingId;
      }

      id = R.id.deviceConnectionTextView;
      TextView deviceConnectionTextView = ViewBindings.findChildViewById(rootView, id);
      if (deviceConnectionTextView == null) {
        break missingId;
      }

      id = R.id.enFullNameLayout;
      LinearLayout enFullNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (enFullNameLayout == null) {
        break missingId;
      }

      id = R.id.enFullNameTextView;
      TextView enFullNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (enFullNameTextView == null) {
        break missingId;
      }

      id = R.id.expireLayout;
      LinearLayout expireLayout = ViewBindings.findChildViewById(rootView, id);
      if (expireLayout == null) {
        break missingId;
      }

      id = R.id.expireTextView;
      TextView expireTextView = ViewBindings.findChildViewById(rootView, id);
      if (expireTextView == null) {
        break missingId;
      }

      id = R.id.genderErrorTextView;
      TextView genderErrorTextView = ViewBindings.findChildViewById(rootView, id);
      if (genderErrorTextView == null) {
        break missingId;
      }

      id = R.id.genderLayout;
      LinearLayout genderLayout = ViewBindings.findChildViewById(rootView, id);
      if (genderLayout == null) {
        break missingId;
      }

      id = R.id.genderTextView;
      TextView genderTextView = ViewBindings.findChildViewById(rootView, id);
      if (genderTextView == null) {
        break missingId;
      }

      id = R.id.history1Btn;
      Button history1Btn = ViewBindings.findChildViewById(rootView, id);
      if (history1Btn == null) {
        break missingId;
      }

      id = R.id.history2Btn;
      Button history2Btn = ViewBindings.findChildViewById(rootView, id);
      if (history2Btn == null) {
        break missingId;
      }

      id = R.id.idkub_logo;
      ImageView idkubLogo = ViewBindings.findChildViewById(rootView, id);
      if (idkubLogo == null) {
        break missingId;
      }

      id = R.id.insertHistoryBtn;
      Button insertHistoryBtn = ViewBindings.findChildViewById(rootView, id);
      if (insertHistoryBtn == null) {
        break missingId;
      }

      id = R.id.issueDateLayout;
      LinearLayout issueDateLayout = ViewBindings.findChildViewById(rootView, id);
      if (issueDateLayout == null) {
        break missingId;
      }

      id = R.id.issueTextView;
      TextView issueTextView = ViewBindings.findChildViewById(rootView, id);
      if (issueTextView == null) {
        break missingId;
      }

      id = R.id.issuerLayout;
      LinearLayout issuerLayout = ViewBindings.findChildViewById(rootView, id);
      if (issuerLayout == null) {
        break missingId;
      }

      id = R.id.issuerTextView;
      TextView issuerTextView = ViewBindings.findChildViewById(rootView, id);
      if (issuerTextView == null) {
        break missingId;
      }

      id = R.id.jsonLayout;
      LinearLayout jsonLayout = ViewBindings.findChildViewById(rootView, id);
      if (jsonLayout == null) {
        break missingId;
      }

      id = R.id.jsonTextView;
      TextView jsonTextView = ViewBindings.findChildViewById(rootView, id);
      if (jsonTextView == null) {
        break missingId;
      }

      id = R.id.loading_main_layout;
      ShimmerFrameLayout loadingMainLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingMainLayout == null) {
        break missingId;
      }

      id = R.id.loading_photo_layout;
      ShimmerFrameLayout loadingPhotoLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingPhotoLayout == null) {
        break missingId;
      }

      id = R.id.mTopLayout;
      RelativeLayout mTopLayout = ViewBindings.findChildViewById(rootView, id);
      if (mTopLayout == null) {
        break missingId;
      }

      id = R.id.main_text_view_response;
      TextView mainTextViewResponse = ViewBindings.findChildViewById(rootView, id);
      if (mainTextViewResponse == null) {
        break missingId;
      }

      id = R.id.moreBtn;
      ImageButton moreBtn = ViewBindings.findChildViewById(rootView, id);
      if (moreBtn == null) {
        break missingId;
      }

      // The local is the framework Toolbar. The AndroidX Toolbar is not a subclass of it, so using
      // that class in the layout would fail the cast at this point.
      id = R.id.my_toolbar;
      Toolbar myToolbar = ViewBindings.findChildViewById(rootView, id);
      if (myToolbar == null) {
        break missingId;
      }

      id = R.id.myZoomageView;
      ZoomageView myZoomageView = ViewBindings.findChildViewById(rootView, id);
      if (myZoomageView == null) {
        break missingId;
      }

      id = R.id.noteBtn;
      Button noteBtn = ViewBindings.findChildViewById(rootView, id);
      if (noteBtn == null) {
        break missingId;
      }

      id = R.id.noteLayout;
      LinearLayout noteLayout = ViewBindings.findChildViewById(rootView, id);
      if (noteLayout == null) {
        break missingId;
      }

      id = R.id.noteTextView;
      TextView noteTextView = ViewBindings.findChildViewById(rootView, id);
      if (noteTextView == null) {
        break missingId;
      }

      id = R.id.powered_pospos_imageview;
      ImageView poweredPosposImageview = ViewBindings.findChildViewById(rootView, id);
      if (poweredPosposImageview == null) {
        break missingId;
      }

      id = R.id.presentFrameView;
      RelativeLayout presentFrameView = ViewBindings.findChildViewById(rootView, id);
      if (presentFrameView == null) {
        break missingId;
      }

      id = R.id.previewImage;
      ImageView previewImage = ViewBindings.findChildViewById(rootView, id);
      if (previewImage == null) {
        break missingId;
      }

      id = R.id.privacyPolicyTextView;
      TextView privacyPolicyTextView = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicyTextView == null) {
        break missingId;
      }

      id = R.id.qrcodeImageView;
      ImageView qrcodeImageView = ViewBindings.findChildViewById(rootView, id);
      if (qrcodeImageView == null) {
        break missingId;
      }

      id = R.id.saveImageBtn;
      Button saveImageBtn = ViewBindings.findChildViewById(rootView, id);
      if (saveImageBtn == null) {
        break missingId;
      }

      id = R.id.singleDeleteBtn;
      Button singleDeleteBtn = ViewBindings.findChildViewById(rootView, id);
      if (singleDeleteBtn == null) {
        break missingId;
      }

      id = R.id.stopBtn;
      ImageButton stopBtn = ViewBindings.findChildViewById(rootView, id);
      if (stopBtn == null) {
        break missingId;
      }

      id = R.id.stopBtnLayout;
      LinearLayout stopBtnLayout = ViewBindings.findChildViewById(rootView, id);
      if (stopBtnLayout == null) {
        break missingId;
      }

      id = R.id.summaryLayout;
      LinearLayout summaryLayout = ViewBindings.findChildViewById(rootView, id);
      if (summaryLayout == null) {
        break missingId;
      }

      id = R.id.supportDevicesImage;
      ImageView supportDevicesImage = ViewBindings.findChildViewById(rootView, id);
      if (supportDevicesImage == null) {
        break missingId;
      }

      id = R.id.supportDevicesTextView;
      TextView supportDevicesTextView = ViewBindings.findChildViewById(rootView, id);
      if (supportDevicesTextView == null) {
        break missingId;
      }

      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.thFullNameAndAgeTextView;
      TextView thFullNameAndAgeTextView = ViewBindings.findChildViewById(rootView, id);
      if (thFullNameAndAgeTextView == null) {
        break missingId;
      }

      id = R.id.thFullNameLayout;
      LinearLayout thFullNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (thFullNameLayout == null) {
        break missingId;
      }

      id = R.id.thFullNameTextView;
      TextView thFullNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (thFullNameTextView == null) {
        break missingId;
      }

      id = R.id.upgradeAlertTextView;
      TextView upgradeAlertTextView = ViewBindings.findChildViewById(rootView, id);
      if (upgradeAlertTextView == null) {
        break missingId;
      }

      id = R.id.upgradeBtn;
      Button upgradeBtn = ViewBindings.findChildViewById(rootView, id);
      if (upgradeBtn == null) {
        break missingId;
      }

      // An ImageButton is itself an ImageView, so either class in the layout satisfies this lookup
      // even though the field name ends in Btn.
      id = R.id.verifyBtn;
      ImageView verifyBtn = ViewBindings.findChildViewById(rootView, id);
      if (verifyBtn == null) {
        break missingId;
      }

      // Last required lookup; reaching the return below means every earlier check found its view.
      id = R.id.waitingCardReaderAttachLayout;
      ScrollView waitingCardReaderAttachLayout = ViewBindings.findChildViewById(rootView, id);
      if (waitingCardReaderAttachLayout == null) {
        break missingId;
      }

      // None of the lookups above checks the root's own class. A root that is a ViewGroup but not
      // a RelativeLayout passes every id check and fails only here, with a ClassCastException.
      return new FragmentMainBinding((RelativeLayout) rootView, adView, addressLayout,
          addressTextView, ageErrorTextView, ageLayout, birthdayLayout, birthdayTextView,
          blurImageBtn, cardExpiredErrorTextView, cardReaderLayout, cardReaderNameTextView,
          cardTextviewAddress, cardTextviewBirthEn, cardTextviewBirthTh, cardTextviewCid,
          cardTextviewExpireEn, cardTextviewExpireTh, cardTextviewFirstnameEn, cardTextviewIssueEn,
          cardTextviewIssueTh, cardTextviewIssuer, cardTextviewLastnameEn, cardTextviewNameTh,
          cardTextviewPictureTag, cardView, chipGroup, cidLayout, cidTextView, closeBtn, connectBtn,
          copyBtn, copyChipButton, copyCrossingTextView, csvLayout, csvTextView, deleteBtn,
          deviceConnectionSubTextView, deviceConnectionTextView, enFullNameLayout, enFullNameTextView,
          expireLayout, expireTextView, genderErrorTextView, genderLayout, genderTextView,
          history1Btn, history2Btn, idkubLogo, insertHistoryBtn, issueDateLayout, issueTextView,
          issuerLayout, issuerTextView, jsonLayout, jsonTextView, loadingMainLayout,
          loadingPhotoLayout, mTopLayout, mainTextViewResponse, moreBtn, myToolbar, myZoomageView,
          noteBtn, noteLayout, noteTextView, poweredPosposImageview, presentFrameView, previewImage,
          privacyPolicyTextView, qrcodeImageView, saveImageBtn, singleDeleteBtn, stopBtn,
          stopBtnLayout, summaryLayout, supportDevicesImage, supportDevicesTextView,
          swipeRefreshLayout, thFullNameAndAgeTextView, thFullNameLayout, thFullNameTextView,
          upgradeAlertTextView, upgradeBtn, verifyBtn, waitingCardReaderAttachLayout);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/entry form, so a missing addressLayout gives a message ending in
    // :id/addressLayout.
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries only the resource name, not the view class that was expected. No binding
    // object exists at this point, so nothing partially bound escapes to the caller.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
