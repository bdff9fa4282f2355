/*
 * Binder interface for a one-method callback that carries an int result code and an optional
 * Bundle across processes. Stub is the receiving side: it registers under the descriptor string
 * and unpacks incoming transactions into send. Proxy is the sending side: it writes the same
 * fields in the same order and fires a one-way transaction. asInterface picks between a local
 * object and a Proxy.
 */
package app.resultreceiver;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IResultReceiver
  extends IInterface
{
  public abstract void send(int resultCode, Bundle resultData)
    throws RemoteException;
  
  public static abstract class Stub
    extends Binder
    implements IResultReceiver
  {
    public Stub()
    {
      attachInterface(this, "android.support.v4.os.IResultReceiver");
    }
    
    /**
     * Returns null for a null binder; an object in the same process that implements this interface
     * is returned directly, so calls skip parceling; any other binder is wrapped in a Proxy.
     */
    public static IResultReceiver asInterface(IBinder binder)
    {
      if (binder == null) {
        return null;
      }
      IInterface localInterface = binder.queryLocalInterface("android.support.v4.os.IResultReceiver");
      if ((localInterface != null) && ((localInterface instanceof IResultReceiver))) {
        return (IResultReceiver)localInterface;
      }
      return new Proxy(binder);
    }
    
    public static IResultReceiver getDefaultImpl()
    {
      return Proxy.sDefaultImpl;
    }
    
    @Override
    public IBinder asBinder()
    {
      return this;
    }
    
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      if (code != IBinder.FIRST_CALL_TRANSACTION)
      {
        // interface transaction: answer with the descriptor
        if (code != IBinder.INTERFACE_TRANSACTION) {
          return super.onTransact(code, data, reply, flags);
        }
        reply.writeString("android.support.v4.os.IResultReceiver");
        return true;
      }
      data.enforceInterface("android.support.v4.os.IResultReceiver");
      // Reads in the order Proxy writes: result code, then a 0/1 flag, and a Bundle only when the
      // flag is nonzero, so flag 0 yields a null Bundle.
      send(data.readInt(), data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
      return true;
    }
    
    private static class Proxy
      implements IResultReceiver
    {
      /**
       * Fallback that send calls only when transact returns false and this field is non-null.
       */
      public static IResultReceiver sDefaultImpl;
      private IBinder mRemote;
      
      Proxy(IBinder remote)
      {
        this.mRemote = remote;
      }
      
      @Override
      public IBinder asBinder()
      {
        return this.mRemote;
      }
      
      @Override
      public void send(int resultCode, Bundle resultData)
        throws RemoteException
      {
        // Pooled parcel; the finally block recycles it on every path, including a thrown
        // RemoteException.
        Parcel data = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("android.support.v4.os.IResultReceiver");
          data.writeInt(resultCode);
          if (resultData != null)
          {
            data.writeInt(1);
            resultData.writeToParcel(data, 0);
          }
          else
          {
            data.writeInt(0);
          }
          // With FLAG_ONEWAY the call does not wait and no reply parcel is passed. The
          // default implementation runs only when transact returns false.
          if ((!this.mRemote.transact(IBinder.FIRST_CALL_TRANSACTION, data, null, IBinder.FLAG_ONEWAY)) && (Stub.getDefaultImpl() != null))
          {
            Stub.getDefaultImpl().send(resultCode, resultData);
            return;
          }
          return;
        }
        finally
        {
          data.recycle();
        }
      }
    }
  }
}
