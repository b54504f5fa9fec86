package com.pelviza.snakebattle.desktop;

import com.pelviza.snakebattle.IActivityRequestHandler;

//Stand-in for the phone's ad and link service, which is not rebuilt here: each call only prints
//its name, so that a run shows the game calling it.
public class DesktopRequestHandler implements IActivityRequestHandler
{
	@Override
	public void showAds(boolean show)
	{
		System.out.println("showAds(" + show + ")");
	}

	@Override
	public void showInter()
	{
		System.out.println("showInter()");
	}

	@Override
	public void OpenLink()
	{
		System.out.println("OpenLink()");
	}
}
