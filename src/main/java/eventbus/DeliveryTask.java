/*
 * Packs a kind code and up to four untyped slots into one Runnable, so that one class can carry
 * several deferred calls. run switches on kind and casts each slot back to the type that case
 * expects.
 */
package eventbus;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import io.grpc.Metadata;
import io.grpc.internal.ClientStreamListener;
import io.grpc.internal.SharedResourceHolder;
import java.io.File;

import androidx.appcompat.view.menu.CascadingMenuPopup;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;

import com.tekartik.sqflite.SqflitePlugin;

import io.grpc.Status;

import yd.c2_2;
import yd.s_2;

public final class DeliveryTask implements Runnable
{
    public final int kind;

    public final Object s0;

    public final Object s1;

    public final Object s2;

    public final Object s3;

    /**
     * The caller must put, in each slot, the types that the chosen kind's case casts to. A wrong
     * type fails with ClassCastException only when run executes.
     */
    public DeliveryTask( Object s0, Object s1, Object s2, Object s3, int kind )
    {
        this.kind = kind;
        this.s0 = s0;
        this.s1 = s1;
        this.s2 = s2;
        this.s3 = s3;
    }


    @Override
    public void run()
    {
        switch ( kind )
        {
            // This is the task that AsyncDispatcher builds: s0 is the dispatcher, s1 the event, s2
            // the subscriber and s3 the context. The delegate therefore runs on the executor
            // thread.
            case 0:
                ( (AsyncDispatcher) s0 ).delegate.dispatch( s1, s2, (app.cache.a_2) s3 );

                break;
            case 1:
                CascadingMenuPopup popup = (CascadingMenuPopup) ( (v9.c_2) s0 ).b;
                MenuItemImpl item = (MenuItemImpl) s2;
                CascadingMenuPopup.CascadingMenuInfo nextInfo = (CascadingMenuPopup.CascadingMenuInfo) s1;

                if ( nextInfo != null )
                {
                    // mShouldCloseImmediately is true only while close(false) runs, and is reset right after that call.
                    popup.mShouldCloseImmediately = true;
                    nextInfo.menu.close( false );
                    popup.mShouldCloseImmediately = false;
                }
                if ( item.isEnabled() )
                {
                    if ( item.hasSubMenu() )
                    {
                        MenuBuilder menu = (MenuBuilder) s3;
                        menu.performItemAction( item, null, 4 );
                    }
                }

                break;
            case 2:
                // The database handle is passed on and the file at the path in s2 is deleted while
                // the lock on SqflitePlugin.databaseMapLocker is held. Any exception is logged, not rethrown.
                synchronized ( SqflitePlugin.databaseMapLocker )
                {
                    com.tekartik.sqflite.Database database = (com.tekartik.sqflite.Database) s1;
                    if ( database != null )
                    {
                        SqflitePlugin.closeDatabase( (SqflitePlugin) s0, database );
                    }
                    try
                    {
                        if ( com.tekartik.sqflite.LogLevel.hasVerboseLevel( SqflitePlugin.logLevel ) )
                        {
                            Log.d( "Sqflite", "delete database " + (String) s2 );
                        }
                        String path = (String) s2;
                        SQLiteDatabase.deleteDatabase( new File( path ) );
                    }
                    catch ( Exception e )
                    {
                        Log.e( "Sqflite", "error " + e + " while closing database " + SqflitePlugin.databaseId );
                    }
                }

                ( (reply.DisplayCallback) s3 ).success( null );


                break;
            case 3:
                yd.a_2 callListener = (yd.a_2) s0;
                Status status = (Status) s1;
                s_2 rpcProgress = (s_2) s2;

                // Cases 3 to 5 all forward the same (Status, s_2, Metadata) triple to different
                // listeners.
                callListener.b( status, rpcProgress, (Metadata) s3 );

                break;
            case 4:
                ClientStreamListener streamListener = (ClientStreamListener) ( (sj.f_2) s0 ).b;
                status = (Status) s1;
                rpcProgress = (s_2) s2;

                streamListener.closed( status, rpcProgress, (Metadata) s3 );

                break;
            case 5:
                c2_2 queue = (c2_2) s0;

                // The z flag is set before the listener is called, so the listener already sees it
                // set.
                queue.z = true;
                status = (Status) s1;
                rpcProgress = (s_2) s2;

                queue.u.closed( status, rpcProgress, (Metadata) s3 );

                break;
            // Kind 6 comes from the second constructor, and any other unlisted kind also ends up
            // here.
            default:
                SharedResourceHolder holder = (SharedResourceHolder) s0;
                SharedResourceHolder.Instance instance = (SharedResourceHolder.Instance) s2;
                SharedResourceHolder.Resource resource = (SharedResourceHolder.Resource) s3;
                Object value = s1;

                synchronized ( holder )
                {
                    // resource.close is called only when refcount is zero. Otherwise nothing
                    // happens and the resource stays registered.
                    boolean unused = ( instance.refcount == 0 );
                    if ( unused )
                    {
                        try
                        {
                            resource.close( value );
                        }
                        finally
                        {
                            // The resource is removed even if close throws. Once the last resource
                            // is gone, the destroyer is shut down and cleared.
                            holder.instances.remove( resource );
                            if ( holder.instances.isEmpty() )
                            {
                                holder.destroyer.shutdown();

                                holder.destroyer = null;
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * The parameters come in a different order from the fields, so the delivered value is stored
     * in s1.
     */
    public DeliveryTask( SharedResourceHolder s0, SharedResourceHolder.Instance s2, SharedResourceHolder.Resource s3, Object s1 )
    {
        this.kind = 6;
        this.s0 = s0;
        this.s2 = s2;
        this.s3 = s3;
        this.s1 = s1;
    }
}
