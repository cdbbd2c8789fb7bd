/*
 * Binder callback through which a remote service delivers string notifications. Implementations
 * extend the nested stub, whose onTransact turns incoming transaction code 1 into an onNotify
 * call; the stub itself is then passed as the binder to IOIfaceService.registerNotifier.
 */
package com.p.oiface;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IOIfaceNotifier extends IInterface
{
    void onNotify(String data) throws RemoteException;
    
    /** 
     * A local-side IPC implementation stub class
     */
    public static abstract class IOIfaceNotifierStub extends Binder implements IOIfaceNotifier
    {
        /**
         * Interface token that enforceInterface checks; the sender must write exactly this string.
         */
        private static final String DESCRIPTOR = "com.oppo.oiface.IOIfaceNotifier";
        
        /** Construct the stub at attach it to the interface. */
        public IOIfaceNotifierStub()
        {
            this.attachInterface(this, DESCRIPTOR);
        }
        
        @Override
        public IBinder asBinder()
        {
            return this;
        }
        
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            switch (code)
            {
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                // Verifies the token, passes one string to onNotify and writes an empty
                // no-exception reply; other codes fall through to Binder's default handling.
                case 1:
                {
                    data.enforceInterface(DESCRIPTOR);
                    
                    this.onNotify(data.readString());
                    
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }
    }
}
