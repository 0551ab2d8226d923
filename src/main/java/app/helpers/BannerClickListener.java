package app.helpers;

import android.view.View;

import iLog.SL.Actbanner;

public final class BannerClickListener
  implements View.OnClickListener
{
  public final int kind;
  public final Actbanner banner;
  
  public BannerClickListener(Actbanner paramActbanner, int paramInt)
  {
    kind = paramInt;
    banner = paramActbanner;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    int i = kind;
    Actbanner localActbanner = banner;
    // Both cases wake every thread waiting on banner.lock, which needs the monitor held, then
    // close the banner.
    switch (i) {
    case 0: 
      synchronized (localActbanner.lock)
      {
        localActbanner.lock.notifyAll();
      }
      localActbanner.close();
      break;
    default: 
      synchronized (localActbanner.lock)
      {
        localActbanner.lock.notifyAll();
      }
      localActbanner.close();
    }
  }
}
