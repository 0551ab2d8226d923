/*
 * Click handler that wakes every thread waiting on the banner's lock and then closes the banner;
 * both values of kind take the same path.
 */
package app.helpers;

import android.view.View;

import iLog.SL.Actbanner;

public final class BannerClickListener
  implements View.OnClickListener
{
  public final int kind;
  public final Actbanner banner;
  
  public BannerClickListener(Actbanner banner, int kind)
  {
    this.kind = kind;
    this.banner = banner;
  }
  
  @Override
  public final void onClick(View view)
  {
    switch (kind) {
    case 0: 
      // notifyAll must be called while holding the lock's monitor, or it throws
      // IllegalMonitorStateException.
      synchronized (banner.lock)
      {
        banner.lock.notifyAll();
      }
      banner.close();
      break;
    default: 
      synchronized (banner.lock)
      {
        banner.lock.notifyAll();
      }
      banner.close();
    }
  }
}
