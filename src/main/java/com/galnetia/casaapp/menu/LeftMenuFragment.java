/*
 * Builds the slide-out menu view and wires each button to open another screen. Eight buttons
 * follow the same steps. Each builds an Intent for its target, creates a CollapseAnimation on the
 * host's slidingPanel and clears the isExpanded flag if the host is one of eight known screen
 * types. It then starts the target and finishes the host. Three image buttons only start their
 * screen and leave the host, its panel and its flag alone. Every Intent gets its context from the
 * container that onCreateView received and the listeners capture.
 */
package com.galnetia.casaapp.menu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.galnetia.casaapp.AgenciesActivity;
import com.galnetia.casaapp.BankActivity;
import com.galnetia.casaapp.FavoriteActivity;
import com.galnetia.casaapp.FurnishHomeCard;
import com.galnetia.casaapp.HomeCardActivity;
import com.galnetia.casaapp.InfoActivity;
import com.galnetia.casaapp.MagazineActivity;
import com.galnetia.casaapp.NewHomeCardActivity;
import com.galnetia.casaapp.ProgedilActivity;
import com.galnetia.casaapp.R;
import com.galnetia.casaapp.RestructHomeActivity;
import com.galnetia.casaapp.SearchActivity;

/**
 * Holds no fields. All behavior lives in listeners made inside onCreateView, so each inflated view
 * gets its own set.
 */
public class LeftMenuFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {
		
		// With attachToRoot false, the fragment system adds the view to the container, not this
		// call. The container is still passed so the XML root's layout params are resolved against
		// it.
		View view = inflater.inflate(R.layout.leftmenu, container, false);

		//NEW CARD MENU
		Button nuovaScheda = (Button) view.findViewById(R.id.BTNnewCard);
		// New-card handler. The seven handlers after it keep the same step order and differ in the
		// target class.
		OnClickListener cnfconfig_btnNuovaScheda = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Built first, but nothing is launched until startActivity at the end of the
				// handler.
				Intent mInConfig = new Intent(container.getContext(),HomeCardActivity.class);
				
				// The arguments follow ExpandAnimation's parameter order: the panel, 200 in the
				// panel-width slot, X pairs RELATIVE_TO_SELF 0.75 then 0.0, and Y pairs ABSOLUTE
				// 0.0 then 0.0. With RELATIVE_TO_SELF, 0.75 is a fraction of the panel's own
				// width, so a 400 px panel starts 300 px along. The instance is not stored, so any
				// effect must come from its constructor.
				new CollapseAnimation((RelativeLayout)getActivity().findViewById(R.id.slidingPanel), 200, TranslateAnimation.RELATIVE_TO_SELF, 0.75f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,TranslateAnimation.ABSOLUTE, 0.0f, TranslateAnimation.ABSOLUTE, 0.0f);

				// Kept in a local so the host cleared below is the same one finished at the end.
				Activity ParentActivity = getActivity();
				
				// Each test is a separate if, not an else chain, so the host's flag is cleared by
				// whichever type it is. A host of none of these types keeps its flag but is still
				// finished below.
				if(ParentActivity instanceof HomeCardActivity)
				{
					((HomeCardActivity)getActivity()).isExpanded = false;
				}
				
				if(ParentActivity instanceof BankActivity)
				{
					((BankActivity)getActivity()).isExpanded = false;
				}
				
				if(ParentActivity instanceof FurnishHomeCard)
				{
					((FurnishHomeCard)getActivity()).isExpanded = false;
				}
				
				if(ParentActivity instanceof NewHomeCardActivity)
				{
					((NewHomeCardActivity)getActivity()).isExpanded = false;
				}
				
				if(ParentActivity instanceof RestructHomeActivity)
				{
					((RestructHomeActivity)getActivity()).isExpanded = false;
				}
				
				if(ParentActivity instanceof SearchActivity)
				{
					((SearchActivity)getActivity()).isExpanded = false;
				}
				if(ParentActivity instanceof MagazineActivity)
				{
					((MagazineActivity)getActivity()).isExpanded = false;
				}
				
				if(ParentActivity instanceof FavoriteActivity)
				{
					((FavoriteActivity)getActivity()).isExpanded = false;
				}
				// Requested while the fragment is still attached to a live host.
				// Fragment.startActivity needs an attached activity, so ordering this after finish
				// could not rely on that.
				startActivity(mInConfig);
				// Finishing removes the host from the back stack, so Back from the new screen does
				// not return to it.
				ParentActivity.finish();
				
			}
				
		};
		// Each button gets its own listener instance; none are shared.
		nuovaScheda.setOnClickListener(cnfconfig_btnNuovaScheda);

		
		//FAVORITES MENU
		Button preferiti = (Button) view.findViewById(R.id.BTNfavourites);
		// Favorites handler targets FavoriteActivity. Tapping it while already on FavoriteActivity
		// starts a fresh instance and finishes the current one, as every handler of this kind does
		// for its own screen.
		OnClickListener cnfconfig_btnPreferiti = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent mInConfig = new Intent(container.getContext(),FavoriteActivity.class);
				// Same call as the other handlers, so the panel, duration value and offsets match
				// across all eight.
				new CollapseAnimation((RelativeLayout)getActivity().findViewById(R.id.slidingPanel), 200, TranslateAnimation.RELATIVE_TO_SELF, 0.75f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,TranslateAnimation.ABSOLUTE, 0.0f, TranslateAnimation.ABSOLUTE, 0.0f);

				Activity ParentActivity = getActivity();
				
				if(ParentActivity instanceof HomeCardActivity)
				{
					((HomeCardActivity)getActivity()).isExpanded = false;
				}
				
				if(ParentActivity instanceof BankActivity)
				{
					((BankActivity)getActivity()).isExpanded = false;
				}
				
				if(ParentActivity instanceof FurnishHomeCard)
				{
					((FurnishHomeCard)getActivity()).isExpanded = false;
				}
				
				if(ParentActivity instanceof NewHomeCardActivity)
				{
					((NewHomeCardActivity)getActivity()).isExpanded = false;
				}
				
				if(ParentActivity instanceof RestructHomeActivity)
				{
					((RestructHomeActivity)getActivity()).isExpanded = false;
				}
				
				if(ParentActivity instanceof SearchActivity)
				{
					((SearchActivity)getActivity()).isExpanded = false;
				}
				if(ParentActivity instanceof MagazineActivity)
				{
					((MagazineActivity)getActivity()).isExpanded = false;
				}
				
				if(ParentActivity instanceof FavoriteActivity)
				{
					((FavoriteActivity)getActivity()).isExpanded = false;
				}
				startActivity(mInConfig);
				// Host finished only after the new screen has been requested.
				ParentActivity.finish();
			}
				
		};
		preferiti.setOnClickListener(cnfconfig_btnPreferiti);
		//END FAVORITES MENU
		

		//NEW HOME PROPOSE MENU
		Button proponi = (Button) view.findViewById(R.id.BTNproposeHome);
		// Propose-home handler opens NewHomeCardActivity, which is not the HomeCardActivity opened
		// by the new-card button.
		OnClickListener cnfconfig_btnProponiCasa = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent mInConfig = new Intent(container.getContext(),NewHomeCardActivity.class);
				
				// The panel is looked up on the host activity, not inside this fragment's view, so
				// the host's layout must contain slidingPanel.
				new CollapseAnimation((RelativeLayout)getActivity().findViewById(R.id.slidingPanel), 200, TranslateAnimation.RELATIVE_TO_SELF, 0.75f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,TranslateAnimation.ABSOLUTE, 0.0f, TranslateAnimation.ABSOLUTE, 0.0f);
			
				Activity ParentActivity = getActivity();
				
				if(ParentActivity instanceof HomeCardActivity)
				{
					((HomeCardActivity)getActivity()).isExpanded = false;
				}
				
				if(ParentActivity instanceof BankActivity)
				{
					((BankActivity)getActivity()).isExpanded = false;
				}
				
				if(ParentActivity instanceof FurnishHomeCard)
				{
					((FurnishHomeCard)getActivity()).isExpanded = false;
				}
				
				if(ParentActivity instanceof NewHomeCardActivity)
				{
					((NewHomeCardActivity)getActivity()).isExpanded = false;
				}
				
				if(ParentActivity instanceof RestructHomeActivity)
				{
					((RestructHomeActivity)getActivity()).isExpanded = false;
				}
				
				if(ParentActivity instanceof SearchActivity)
				{
					((SearchActivity)getActivity()).isExpanded = false;
				}
				if(ParentActivity instanceof MagazineActivity)
				{
					((MagazineActivity)getActivity()).isExpanded = false;
				}
				
				if(ParentActivity instanceof FavoriteActivity)
				{
					((FavoriteActivity)getActivity()).isExpanded = false;
				}
				startActivity(mInConfig);
				// ParentActivity is still the object captured before the flag checks, even if
				// getActivity would now return something else.
				ParentActivity.finish();
				
			}
				
		};
		proponi.setOnClickListener(cnfconfig_btnProponiCasa);
		//END NEW HOME PROPONI
		

		//MAGAZINE MENU
		Button btnmagazine = (Button) view.findViewById(R.id.btnMagazine);
		// Magazine handler opens MagazineActivity by the same collapse, clear, start and finish
		// steps.
		OnClickListener cnfconfig_btnMagazine = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The context comes from the container, as in the other handlers, not from
				// getActivity.
				Intent mInConfig = new Intent( container.getContext(),MagazineActivity.class);
		 		 
				new CollapseAnimation((RelativeLayout)getActivity().findViewById(R.id.slidingPanel), 200, TranslateAnimation.RELATIVE_TO_SELF, 0.75f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,TranslateAnimation.ABSOLUTE, 0.0f, TranslateAnimation.ABSOLUTE, 0.0f);

				Activity ParentActivity = getActivity();

				if(ParentActivity instanceof HomeCardActivity)
				{
					((HomeCardActivity)getActivity()).isExpanded = false;
				}
				
				if(ParentActivity instanceof BankActivity)
				{
					((BankActivity)getActivity()).isExpanded = false;
				}
				
				if(ParentActivity instanceof FurnishHomeCard)
				{
					((FurnishHomeCard)getActivity()).isExpanded = false;
				}
				
				if(ParentActivity instanceof NewHomeCardActivity)
				{
					((NewHomeCardActivity)getActivity()).isExpanded = false;
				}
				
				if(ParentActivity instanceof RestructHomeActivity)
				{
					((RestructHomeActivity)getActivity()).isExpanded = false;
				}
				
				if(ParentActivity instanceof SearchActivity)
				{
					((SearchActivity)getActivity()).isExpanded = false;
				}
				if(ParentActivity instanceof MagazineActivity)
				{
					((MagazineActivity)getActivity()).isExpanded = false;
				}
				if(ParentActivity instanceof MagazineActivity)
				{
					((MagazineActivity)getActivity()).isExpanded = false;
				}
				
				if(ParentActivity instanceof FavoriteActivity)
				{
					((FavoriteActivity)getActivity()).isExpanded = false;
				}
				// After this point only finish runs, so a flag cleared above is the host's last
				// state.
				startActivity(mInConfig);
				ParentActivity.finish();

			}
				
		};
		btnmagazine.setOnClickListener(cnfconfig_btnMagazine);
		//END MAGAZINE
		

		//SEARCH MENU
		Button ricerca = (Button) view.findViewById(R.id.BTNSearch);
		// Search handler opens SearchActivity with the shared sequence.
		OnClickListener cnfconfig_btnRicerca = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// SearchActivity is also a host type, so leaving it for a new search instance
				// clears its own flag first.
				Intent mInConfig = new Intent(container.getContext(),SearchActivity.class);
		 		 
				new CollapseAnimation((RelativeLayout)getActivity().findViewById(R.id.slidingPanel), 200, TranslateAnimation.RELATIVE_TO_SELF, 0.75f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,TranslateAnimation.ABSOLUTE, 0.0f, TranslateAnimation.ABSOLUTE, 0.0f);

				Activity ParentActivity = getActivity();

				if(ParentActivity instanceof HomeCardActivity)
				{
					((HomeCardActivity)getActivity()).isExpanded = false;
				}
				
				if(ParentActivity instanceof BankActivity)
				{
					((BankActivity)getActivity()).isExpanded = false;
				}
				
				if(ParentActivity instanceof FurnishHomeCard)
				{
					((FurnishHomeCard)getActivity()).isExpanded = false;
				}
				
				if(ParentActivity instanceof NewHomeCardActivity)
				{
					((NewHomeCardActivity)getActivity()).isExpanded = false;
				}
				
				if(ParentActivity instanceof RestructHomeActivity)
				{
					((RestructHomeActivity)getActivity()).isExpanded = false;
				}
				
				if(ParentActivity instanceof SearchActivity)
				{
					((SearchActivity)getActivity()).isExpanded = false;
				}
				if(ParentActivity instanceof MagazineActivity)
				{
					((MagazineActivity)getActivity()).isExpanded = false;
				}
				
				if(ParentActivity instanceof FavoriteActivity)
				{
					((FavoriteActivity)getActivity()).isExpanded = false;
				}
				// New screen requested before the host is finished, matching the other menu
				// handlers.
				startActivity(mInConfig);
				ParentActivity.finish();
			}
				
		};
		ricerca.setOnClickListener(cnfconfig_btnRicerca);
		//END SEARCH
		

		//FURNISH MENU
		Button arreda = (Button) view.findViewById(R.id.btnFurnish);
		// Furnish handler opens FurnishHomeCard, which is also one of the host types whose flag
		// these handlers clear.
		OnClickListener cnfconfig_btnArreda = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent mInConfig = new Intent( container.getContext(), FurnishHomeCard.class);

				new CollapseAnimation((RelativeLayout)getActivity().findViewById(R.id.slidingPanel), 200, TranslateAnimation.RELATIVE_TO_SELF, 0.75f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,TranslateAnimation.ABSOLUTE, 0.0f, TranslateAnimation.ABSOLUTE, 0.0f);

				Activity ParentActivity = getActivity();

				if(ParentActivity instanceof HomeCardActivity)
				{
					((HomeCardActivity)getActivity()).isExpanded = false;
				}
				
				if(ParentActivity instanceof BankActivity)
				{
					((BankActivity)getActivity()).isExpanded = false;
				}
				
				if(ParentActivity instanceof FurnishHomeCard)
				{
					((FurnishHomeCard)getActivity()).isExpanded = false;
				}
				
				if(ParentActivity instanceof NewHomeCardActivity)
				{
					((NewHomeCardActivity)getActivity()).isExpanded = false;
				}
				
				if(ParentActivity instanceof RestructHomeActivity)
				{
					((RestructHomeActivity)getActivity()).isExpanded = false;
				}
				
				if(ParentActivity instanceof SearchActivity)
				{
					((SearchActivity)getActivity()).isExpanded = false;
				}
				if(ParentActivity instanceof MagazineActivity)
				{
					((MagazineActivity)getActivity()).isExpanded = false;
				}
				
				if(ParentActivity instanceof FavoriteActivity)
				{
					((FavoriteActivity)getActivity()).isExpanded = false;
				}
				// Same launch-then-finish order as above.
				startActivity(mInConfig);
				ParentActivity.finish();
			}
				
		};
		arreda.setOnClickListener(cnfconfig_btnArreda);
		//END FURNISH
		

		//RESTRUCHTURING MENU
		Button ristruttura = (Button) view.findViewById(R.id.btnRestruct);
		// Restructuring handler opens RestructHomeActivity with the same steps.
		OnClickListener cnfconfig_btnRistruttura = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent mInConfig = new Intent(container.getContext(),RestructHomeActivity.class);

				// Panel collapse starts before navigation, so it begins on the host that is about
				// to be finished.
				new CollapseAnimation((RelativeLayout)getActivity().findViewById(R.id.slidingPanel), 200, TranslateAnimation.RELATIVE_TO_SELF, 0.75f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,TranslateAnimation.ABSOLUTE, 0.0f, TranslateAnimation.ABSOLUTE, 0.0f);

				Activity ParentActivity = getActivity();

				if(ParentActivity instanceof HomeCardActivity)
				{
					((HomeCardActivity)getActivity()).isExpanded = false;
				}
				
				if(ParentActivity instanceof BankActivity)
				{
					((BankActivity)getActivity()).isExpanded = false;
				}
				
				if(ParentActivity instanceof FurnishHomeCard)
				{
					((FurnishHomeCard)getActivity()).isExpanded = false;
				}
				
				if(ParentActivity instanceof NewHomeCardActivity)
				{
					((NewHomeCardActivity)getActivity()).isExpanded = false;
				}
				
				if(ParentActivity instanceof RestructHomeActivity)
				{
					((RestructHomeActivity)getActivity()).isExpanded = false;
				}
				
				if(ParentActivity instanceof SearchActivity)
				{
					((SearchActivity)getActivity()).isExpanded = false;
				}
				if(ParentActivity instanceof MagazineActivity)
				{
					((MagazineActivity)getActivity()).isExpanded = false;
				}
				
				if(ParentActivity instanceof FavoriteActivity)
				{
					((FavoriteActivity)getActivity()).isExpanded = false;
				}
				// The host is finished after the launch request, as in every collapse-and-navigate
				// handler here.
				startActivity(mInConfig);
				ParentActivity.finish();
			}
				
		};
		ristruttura.setOnClickListener(cnfconfig_btnRistruttura);
		//END RESTRUCHTURING
		

		//BANK MENU
		Button bank = (Button) view.findViewById(R.id.btnBank);
		// Bank handler opens BankActivity with the shared sequence.
		OnClickListener cnfconfig_btnMutuo = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The Intent is built before the animation here too, so building it does not
				// depend on the panel.
				Intent mInConfig = new Intent( container.getContext(), BankActivity.class);
				new CollapseAnimation((RelativeLayout)getActivity().findViewById(R.id.slidingPanel), 200, TranslateAnimation.RELATIVE_TO_SELF, 0.75f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,TranslateAnimation.ABSOLUTE, 0.0f, TranslateAnimation.ABSOLUTE, 0.0f);

				Activity ParentActivity = getActivity();

				if(ParentActivity instanceof HomeCardActivity)
				{
					((HomeCardActivity)getActivity()).isExpanded = false;
				}
				
				if(ParentActivity instanceof BankActivity)
				{
					((BankActivity)getActivity()).isExpanded = false;
				}
				
				if(ParentActivity instanceof FurnishHomeCard)
				{
					((FurnishHomeCard)getActivity()).isExpanded = false;
				}
				
				if(ParentActivity instanceof NewHomeCardActivity)
				{
					((NewHomeCardActivity)getActivity()).isExpanded = false;
				}
				
				if(ParentActivity instanceof RestructHomeActivity)
				{
					((RestructHomeActivity)getActivity()).isExpanded = false;
				}
				
				if(ParentActivity instanceof SearchActivity)
				{
					((SearchActivity)getActivity()).isExpanded = false;
				}
				if(ParentActivity instanceof MagazineActivity)
				{
					((MagazineActivity)getActivity()).isExpanded = false;
				}
				
				if(ParentActivity instanceof FavoriteActivity)
				{
					((FavoriteActivity)getActivity()).isExpanded = false;
				}
				// Last of the eight handlers that leave the current screen. The image buttons
				// below keep the host alive.
				startActivity(mInConfig);
				ParentActivity.finish();
			}
				
		};
		bank.setOnClickListener(cnfconfig_btnMutuo);
		//END BANK
		

		//INFO SCHERMATA MENU
		ImageButton BTNinfo = (ImageButton)view.findViewById(R.id.BTNinfo);
		// Unlike the menu handlers, there is no CollapseAnimation, no flag change and no finish.
		// InfoActivity opens over the host, and Back returns to it with its panel and flag
		// unchanged.
		BTNinfo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(container.getContext(),InfoActivity.class);
				// Fragment.startActivity needs the fragment to be attached when the tap arrives.
				startActivity(intent);
				
			}
		});
		//END INFO SCHERMATA
		

		//AGENZIE MENU
		ImageButton BTNagenzietab = (ImageButton)view.findViewById(R.id.BTNagenzietab);
		// Agencies button uses the same start-only path as info, opening AgenciesActivity over the
		// current host.
		BTNagenzietab.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// No flag or panel change, so the host's isExpanded stays as it was.
				Intent intent = new Intent(container.getContext(),AgenciesActivity.class);
				startActivity(intent);

				
			}
		});
		//END AGENZIE
		

		//PROGRAMMA EDIL MENU
		ImageButton BTNprogediltab = (ImageButton)view.findViewById(R.id.BTNprogediltab);
		// Kept in a local before registering, unlike the two inline listeners above. It does the
		// same start-only navigation to ProgedilActivity.
		OnClickListener clk = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(container.getContext(),ProgedilActivity.class);
				startActivity(intent);
				
			}
		};
		// Last registration; the fully wired view is then handed back to the fragment system.
		BTNprogediltab.setOnClickListener(clk);
		//END PROGRAMMA EDIL
		
		return view;
	}

}
