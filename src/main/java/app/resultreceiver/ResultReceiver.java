package app.resultreceiver;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Sending this object through a parcel passes a binder. Results sent to that binder from elsewhere
 * end up in onReceiveResult here.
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
   * Always null, so MyResultReceiver never posts and always calls onReceiveResult on the calling
   * thread.
   */
  final Handler mHandler = null;
  IResultReceiver mReceiver;
  
  ResultReceiver(Parcel source)
  {
    // May be null when the parcel carried no binder.
    this.mReceiver = IResultReceiver.Stub.asInterface(source.readStrongBinder());
  }
  
  /**
   * Does nothing unless overridden. It receives each result.
   */
  protected void onReceiveResult(int resultCode, Bundle resultData) {}
  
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
      if (this.mReceiver == null) {
        this.mReceiver = new MyResultReceiver();
      }
      dest.writeStrongBinder(this.mReceiver.asBinder());
      return;
    }
  }
  
  class MyRunnable
    implements Runnable
  {
    final int resultCode;
    final Bundle resultData;
    
    MyRunnable(int resultCode, Bundle resultData)
    {
      this.resultCode = resultCode;
      this.resultData = resultData;
    }
    
    @Override
    public void run()
    {
      onReceiveResult(this.resultCode, this.resultData);
    }
  }
  
  class MyResultReceiver
    extends IResultReceiver.Stub
  {
    MyResultReceiver() {}
    
    @Override
    public void send(int resultCode, Bundle resultData)
    {
      // With a handler, delivery moves to its thread. Without one, onReceiveResult runs on the
      // binder thread that received the call.
      Handler handler = mHandler;
      if (handler != null)
      {
        handler.post(new MyRunnable(resultCode, resultData));
        return;
      }
      onReceiveResult(resultCode, resultData);
    }
  }
}
