/*
 * Client side of a binder service that accepts string commands and registers a notifier for
 * replies. asInterface returns the local object when the binder lives in the same process and
 * otherwise wraps it in a proxy that marshals each call into a Parcel. The stub adds no
 * transaction handling of its own here; it serves as the holder for asInterface and the proxy. A
 * typical use is asInterface on a service binder, registerNotifier with an IOIfaceNotifierStub,
 * then postCommand.
 */
package com.p.oiface;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IOIfaceService extends IInterface
{
    void postCommand(String data) throws RemoteException;

    void registerNotifier(IOIfaceNotifier nofitier) throws RemoteException;
    
    /** 
     * A local-side IPC implementation stub class
     */
    public static abstract class IOIfaceServiceStub extends Binder implements IOIfaceService
    {
        private static final String DESCRIPTOR = "com.oppo.oiface.IOIfaceService";
        
        /** 
         * Cast an IBinder object into an IOIfaceService interface, 
         * generating a proxy if needed. 
         */
        public static IOIfaceService asInterface(IBinder binder)
        {
            if ((binder == null))
            {
                return null;
            }
            // A non-null local interface means caller and service share a process, so the object
            // is used directly with no marshalling.
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            if ((iin != null) && (iin instanceof IOIfaceService))
            {
                return ((IOIfaceService) iin);
            }
            return new IOIfaceServiceProxy(binder);
        }
        
        private static class IOIfaceServiceProxy implements IOIfaceService
        {
            private IBinder remote;
            
            IOIfaceServiceProxy(IBinder remote)
            {
                this.remote = remote;
            }
            
            @Override
            public IBinder asBinder()
            {
                return remote;
            }
            
            @Override
            public void postCommand(String data) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(IOIfaceServiceStub.DESCRIPTOR);
                    _data.writeString(data);
                    // Flag 1 is IBinder.FLAG_ONEWAY, so the call returns without waiting and needs
                    // no reply parcel; remote exceptions are not reported back.
                    remote.transact(155, _data, null, 1);
                }
                finally
                {
                    _data.recycle();
                }
            }
            
            @Override
            public void registerNotifier(IOIfaceNotifier nofitier) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(IOIfaceServiceStub.DESCRIPTOR);
                    // A null notifier is sent as a null binder. Flags 0 make transact block until
                    // the service replies, and readException rethrows any exception the service
                    // wrote.
                    _data.writeStrongBinder((nofitier != null) ? nofitier.asBinder() : null);
                    remote.transact(154, _data, _reply, 0);
                    _reply.readException();
                }
                finally
                {
                    // Both parcels go back to the pool even when transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
