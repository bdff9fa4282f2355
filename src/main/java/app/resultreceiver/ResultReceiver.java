package app.resultreceiver;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Sending this object through a parcel passes a binder. Results sent to that binder from elsewhere
 * end up in a here.
 */
@SuppressLint("BanParcelableUsage")
public class ResultReceiver
  implements Parcelable
{
  public static final Parcelable.Creator<ResultReceiver> CREATOR = new Parcelable.Creator<ResultReceiver>()
  {
    @Override
    public ResultReceiver createFromParcel(Parcel source)
    {
      return new ResultReceiver(source);
    }
    
    @Override
    public ResultReceiver[] newArray(int size)
    {
      return new ResultReceiver[size];
    }
  };
  /**
   * Always null, so b_3 never posts and always calls a on the calling thread.
   */
  final Handler d = null;
  IResultReceiver e;
  
  ResultReceiver(Parcel source)
  {
    // May be null when the parcel carried no binder.
    this.e = IResultReceiver.Stub.asInterface(source.readStrongBinder());
  }
  
  /**
   * Does nothing unless overridden. It receives each result.
   */
  protected void a(int resultCode, Bundle resultData) {}
  
  @Override
  public int describeContents()
  {
    return 0;
  }
  
  @Override
  public void writeToParcel(Parcel dest, int flags)
  {
    // Synchronized so concurrent writes create at most one stub, and every parcel carries the same
    // binder.
    synchronized (this)
    {
      if (this.e == null) {
        this.e = new b_3();
      }
      dest.writeStrongBinder(this.e.asBinder());
      return;
    }
  }
  
  class c_2
    implements Runnable
  {
    final int resultCode;
    final Bundle resultData;
    
    c_2(int resultCode, Bundle resultData)
    {
      this.resultCode = resultCode;
      this.resultData = resultData;
    }
    
    @Override
    public void run()
    {
      a(this.resultCode, this.resultData);
    }
  }
  
  class b_3
    extends IResultReceiver.Stub
  {
    b_3() {}
    
    @Override
    public void send(int resultCode, Bundle resultData)
    {
      // With a handler, delivery moves to its thread. Without one, a runs on the binder thread
      // that received the call.
      Handler handler = d;
      if (handler != null)
      {
        handler.post(ResultReceiver.this.new c_2(resultCode, resultData));
        return;
      }
      a(resultCode, resultData);
    }
  }
}
