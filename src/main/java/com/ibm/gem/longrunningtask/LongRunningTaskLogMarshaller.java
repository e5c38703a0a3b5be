package com.ibm.gem.longrunningtask;

import com.ibm.gem.logic.BaseTask;
import com.ibm.gem.msg.GemBundles;
import com.ibm.gem.util.log.LogUtilities;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LongRunningTaskLogMarshaller
{
    // use a comma as the delimiter...use newline as the row end
    public static final String DELIM = ", ";
    public static final String END_ROW = System.getProperty( "line.separator" );

    private static final String CLASS_NAME = "LongRunningTaskLogMarshaller";

    public static final String FILE_PATH = "/opt/IBM/dsgui/lrtLogs/";
    // TODO: make sure this will not result in a file name collision upon creation of tasks
    public static final String INDEX_LOG = "index.log";
    public static final String RUNNING_LOG = "running.log";
    public static final String RUNNING_LOG_BACKUP = "running.backup.log";

    /**
     * SimpleDateFormat is not thread-safe; dateAsString locks on the instance while formatting.
     */
    public static final SimpleDateFormat FILE_DATE_FORMAT = new SimpleDateFormat( "yy.MM.dd HH.mm.ss.SSz" );
    public static final SimpleDateFormat LOG_DATE_FORMAT = new SimpleDateFormat( "yy/MM/dd HH:mm:ssz" );

    // use to allow file writing to happen synchronously
    public static final String WRITING = "WRITING";

    // set the filestream to this encoding
    public static final String FILE_ENCODING = "UTF-8";

    public static final String VERSION_01 = "VERSION_01";
    public static final Object[] VERSION_01_FORMAT = { "LOG_USER_NAME",
        "LOG_NICKNAME", "LOG_TASK_NAME", "LOG_START_DATE", "LOG_MODE" };

    public static final String VERSION_02 = "VERSION_02";
    public static final Object[] VERSION_02_FORMAT = { "LOG_USER_NAME",
        "LOG_RESOURCE_NAME", "LOG_NICKNAME", "LOG_TASK_NAME", 
        "LOG_START_DATE", "LOG_MODE" };

    // update the following when switching versions
    public static final String CURRENT_VERSION = VERSION_02;
    public static final Object[] CURRENT_VERSION_FORMAT = VERSION_02_FORMAT;

    /**
     * Maps each version tag to its ordered field list.
     */
    private static Map versionMap = null;

    public static final Object[] HEADER_FORMAT = {
        "LOG_FILE_NAME", "LOG_USER_NAME",
        "LOG_NICKNAME", "LOG_TASK_NAME", "LOG_STATE", "LOG_STATUS",
        "LOG_START_DATE", "LOG_FINISH_DATE", "LOG_RESOURCE_NAME" };

    private static final int PRUNE_THRESHOLD = 1000;
    private static final int PRUNE_GRANULARITY = 250; // NOTE: cannot be negative and tasks should be less than this threshold
    private static int logCount = 0;

    /**
     * Runs when the class loads, so the directory exists and leftover running tasks are recovered
     * before any other static member is used.
     */
    static
    {
        init();
    }

    /**
     * Extract the element defined by the key from the headerMap,
     * if possible.
     *
     * @param key A defined object for the key from the headerMap.
     * @param headerMap The map that will be extracted from.
     * @return The value of that key from the headerMap, or null if
     * either input is null, or the key is not recognized.
     */
    private static String extract( Object key, Map headerMap )
    {
        if( null == key ||
            null == headerMap )
        {
            return null;
        }

        return (String)headerMap.get( key );
    }

    /**
     * Extract the element defined by the key from the log,
     * if possible.
     *
     * @param key A defined object for the key from the log.
     * @param log The object whose data will be extracted.
     * @return The value of that key from the log, or null if
     * either input is null, or the key is not recognized.
     */
    private static String extract( Object key, LongRunningTaskLog log )
    {
        if( null == key ||
            null == log )
        {
            return null;
        }

        // Keys are compared by reference, not equals(). This only matches because the format
        // arrays and these branches use the same interned string literals; a key built at run time
        // with equal text falls through to null.
        if( "LOG_FILE_NAME" == key )
        {
            return getFileName( log );
        }
        else if( "LOG_FINISH_DATE" == key )
        {
            return dateAsString( LOG_DATE_FORMAT, log.getFinishDate() );
        }
        else if( "LOG_NICKNAME" == key )
        {
            return log.getNickname();
        }
        else if( "LOG_RESOURCE_NAME" == key )
        {
            return log.getResourceName();
        }
        else if( "LOG_START_DATE" == key )
        {
            return dateAsString( LOG_DATE_FORMAT, log.getStartDate() );
        }
        else if( "LOG_STATE" == key )
        {
            return log.getState();
        }
        else if( "LOG_STATUS" == key )
        {
            return log.getCurrentStatus();
        }
        else if( "LOG_TASK_NAME" == key )
        {
            return log.getTaskName();
        }
        else if( "LOG_USER_NAME" == key )
        {
            return log.getUserName();
        }
        else if( "LOG_HASH" == key )
        {
            return log.getTaskId();
        }
        else
        {
            return null;
        }
    }

    /**
     * Extract the element defined by the key from the task,
     * if possible.
     *
     * @param key A defined object for the key from the task.
     * @param task The object whose data will be extracted.
     * @return The value of that key from the task, or null if
     * either input is null, or the key is not recognized.
     */
    private static String extract( Object key, BaseTask task )
    {
        if( null == key ||
            null == task )
        {
            return null;
        }

        // Same reference comparison as the log variant; the key must be the literal from
        // HEADER_FORMAT or a version format array.
        if( "LOG_FILE_NAME" == key )
        {
            return getFileName( task );
        }
        else if( "LOG_FINISH_DATE" == key )
        {
            return dateAsString( LOG_DATE_FORMAT, task.getFinishDate() );
        }
        else if( "LOG_NICKNAME" == key )
        {
            return task.getLongRunningTaskNickname();
        }
        else if( "LOG_RESOURCE_NAME" == key )
        {
            return task.getLongRunningTaskResource();
        }
        else if( "LOG_START_DATE" == key )
        {
            return dateAsString( LOG_DATE_FORMAT, task.getStartDate() );
        }
        else if( "LOG_STATE" == key )
        {
            return task.getThreadStateLabel();
        }
        else if( "LOG_STATUS" == key )
        {
            return task.getStatus();
        }
        else if( "LOG_TASK_NAME" == key )
        {
            return task.getLongRunningTaskName();
        }
        else if( "LOG_USER_NAME" == key )
        {
            return task.getUserName();
        }
        else if( "LOG_HASH" == key )
        {
            return task.getId();
        }
        else
        {
            return null;
        }
    }

    /**
     * NOTE: this must be called first upon startup and creation of the marshaller.
     */
    public static void init()
    {
        // create the directory if it doesn't exist
        (new File( FILE_PATH )).mkdirs();

        // check for interruptions
        recoverLogs();
    }

    /**
     * Any task still listed in RUNNING_LOG at startup did not finish before the previous shutdown.
     * Each is closed with an interrupted detail and an Error state, copied into the index, and the
     * running log is then deleted so the same tasks are not recovered again.
     */
    private static void recoverLogs()
    {
        String _METHOD = "recoverLogs";

        try
        {
            File runLogFile = new File( FILE_PATH + RUNNING_LOG );
            List headers = LongRunningTaskLogUnmarshaller.unmarshalIndexFile( runLogFile );

            Iterator iter = headers.iterator();
            while( iter.hasNext() )
            {
                Map incomplete = (Map)iter.next();

                recoverLog( incomplete );
            }

            //TODO: clean up the partial log? or delete all partial logs?

            deleteFile( RUNNING_LOG );
        }
        catch( IOException ex )
        {
            LogUtilities.logUnexpectedError( CLASS_NAME, _METHOD, "Failed to read RUNNING_LOG", ex );
        }
    }

    private static void recoverLog( Map headerMap )
    {
        if( null == headerMap )
        {
            return;
        }

        String fileName = (String)headerMap.get( "LOG_FILE_NAME" );

        // Write interruption detail
        LongRunningTaskLogDetail recoverDetail = new LongRunningTaskLogDetail( "Interrupted",
            "Task server communication error forced remaining task processing to be terminated." );
        // The interruption detail line goes into the task's own file before the post line, so the
        // file reads detail, then the finish date and state, like a task that ended normally.
        writeToFile( fileName, logDetailToCSV( recoverDetail ) );

        // The log is rebuilt from the file and the header so getTaskPost has a state and finish
        // date to write; a null result here would throw on setState.
        LongRunningTaskLog log = LongRunningTaskLogUnmarshaller.unmarshalLog( fileName, headerMap );
        log.setState( "Error" );
        Date finishDate = new Date();
        log.setFinishDate( finishDate );

        writeToFile( fileName, getTaskPost( log ) );

        // update index log
        headerMap.put( "LOG_STATE", "Error" );
        headerMap.put( "LOG_STATUS", "Interrupted" );
        // The same finishDate instance is used for the post line and the index row, so both show
        // the same time.
        headerMap.put( "LOG_FINISH_DATE", dateAsString( LOG_DATE_FORMAT, finishDate ) );
        // A new index row is appended rather than replacing the old one, so the index may then
        // hold two rows for the same file.
        writeToFile( INDEX_LOG, ( getHeader( headerMap ) + END_ROW ) );
    }

    public static Map getVersionMap()
    {
        // The lazy creation is not synchronized; concurrent first calls may each build a map, and
        // all of them hold the same contents.
        if( null == versionMap )
        {
            versionMap = new HashMap();
            versionMap.put( VERSION_01, VERSION_01_FORMAT );
            versionMap.put( VERSION_02, VERSION_02_FORMAT );
        }

        return versionMap;
    }

    private static String dateAsString( DateFormat format, Date date )
    {
        if( null == date )
        {
            return "";
        }

        synchronized( format )
        {
            return format.format( date );
        }
    }

    public static String getHeader( Map headerMap )
    {
        final String _METHOD = "getHeader(Map)";

        LogUtilities.logEntry( CLASS_NAME, _METHOD,
            "headerMap=" + headerMap );

        StringBuffer header = new StringBuffer();
        // The last field is written without a trailing DELIM so the row holds exactly
        // HEADER_FORMAT.length fields; the caller adds END_ROW.
        int lastIndex = HEADER_FORMAT.length - 1;

        for( int i = 0; i < lastIndex; i++ )
        {
            String content = extract( HEADER_FORMAT[ i ], headerMap );
            // Values taken from the map are escaped before joining, whereas
            // getHeader(LongRunningTaskLog) only replaces the commas of the extracted values.
            content = LongRunningTaskLogUnmarshaller.escapeLongRunningTaskContentString( content );
            header.append( content + DELIM );
        }

        String content = extract( HEADER_FORMAT[ lastIndex ], headerMap );
        content = LongRunningTaskLogUnmarshaller.escapeLongRunningTaskContentString( content );
        header.append( content );

        LogUtilities.logExit( CLASS_NAME, _METHOD,
            "header=" + header );

        return header.toString();
    }

    public static String getHeader( LongRunningTaskLog log )
    {
        String _METHOD = "getHeader(LongRunningTaskLog)";

        LogUtilities.logEntry( CLASS_NAME, _METHOD,
            "log=" + log );

        StringBuffer header = new StringBuffer();
        int lastIndex = HEADER_FORMAT.length - 1;

        for( int i = 0; i < lastIndex; i++ )
        {
            // A null value is joined as the text "null", since string concatenation is used.
            header.append( csv( extract( HEADER_FORMAT[ i ], log ) ) + DELIM );
        }
        header.append( csv( extract( HEADER_FORMAT[ lastIndex ], log ) ) );

        LogUtilities.logExit( CLASS_NAME, _METHOD,
            "header=" + header );

        return header.toString();
    }

    public static Map getHeaderMap( BaseTask task )
    {
        Map mapping = new HashMap();

        if( null == task )
        {
            return mapping;
        }

        for( int i = 0; i < HEADER_FORMAT.length; i++ )
        {
            mapping.put( HEADER_FORMAT[ i ], extract( HEADER_FORMAT[ i ], task ) );
        }

        return mapping;
    }

    public static Map getHeaderMap( LongRunningTaskLog log )
    {
        Map mapping = new HashMap();

        if( null == log )
        {
            return mapping;
        }

        for( int i = 0; i < HEADER_FORMAT.length; i++ )
        {
            mapping.put( HEADER_FORMAT[ i ], extract( HEADER_FORMAT[ i ], log ) );
        }

        return mapping;
    }

    /**
     * NOTE: This does not have finish date. Finish date is the next line.
     *
     * @param log The LongRunningTaskLog to write to file.
     * @return The line of the current version's fields, ending with END_ROW.
     */
    public static String getTaskPre( LongRunningTaskLog log )
    {
        LogUtilities.logEntry( CLASS_NAME, "getTaskPre", "log=" + log );

        StringBuffer pre = new StringBuffer();

        // Uses the current version's field order; readers need the version tag that logToCSV
        // writes on the line before this one to pick the matching format from getVersionMap.
        int lastIndex = CURRENT_VERSION_FORMAT.length - 1;
        for( int i = 0; i < lastIndex; i++ )
        {
            pre.append( csv( extract( CURRENT_VERSION_FORMAT[ i ], log ) ) + DELIM );
        }
        pre.append( csv( extract( CURRENT_VERSION_FORMAT[ lastIndex ], log ) ) + END_ROW );

        LogUtilities.logExit( CLASS_NAME, "getTaskPre", "pre=" + pre );

        return pre.toString();
    }

    /**
     * Builds the finish date and state line of the log.
     *
     * @return The line, or an empty string if the log has no finish date.
     */
    public static String getTaskPost( LongRunningTaskLog log )
    {
        // If there is no finish date an empty string is returned, so appendPost then appends
        // nothing.
        String post = "";
        if( null != log.getFinishDate() )
        {
            post = csv( dateAsString( LOG_DATE_FORMAT, log.getFinishDate() ) ) + DELIM +
                    csv( log.getState() ) + END_ROW;
        }
        return post;
    }

    protected static String logToCSV( LongRunningTaskLog log )
    {
        LogUtilities.logEntry( CLASS_NAME, "logToCSV", "log=" + log );

        String country = GemBundles.getLocale().getCountry();
        // The first line of a log file is the version tag and the locale's country, for example
        // "VERSION_02, US", followed by the pre line and then the detail lines.
        StringBuffer buffer = new StringBuffer( CURRENT_VERSION + DELIM + country + END_ROW );
        buffer.append( getTaskPre( log ) );

        List details = log.getDetails();
        for( int i = 0; i < details.size(); i++ )
        {
            LongRunningTaskLogDetail logDetail = (LongRunningTaskLogDetail)details.get( i );
            buffer.append( logDetailToCSV( logDetail ) );
        }

        LogUtilities.logExit( CLASS_NAME, "logToCSV", "buffer=" + buffer );

        return buffer.toString();
    }

    /**
     * Builds the time stamp, status and detail line of one log detail.
     */
    private static String logDetailToCSV( LongRunningTaskLogDetail logDetail )
    {
        return csv( dateAsString( LOG_DATE_FORMAT, logDetail.getTimeStamp() ) ) + DELIM +
            csv( logDetail.getStatus() ) + DELIM + csv( logDetail.getDetail() ) + END_ROW;
    }

    /**
     *  returns a value which will mostly likely not break the CSV format
     *
     * @param value
     * @return The value's text with commas replaced by '_', or null for null.
     */
    private static String csv( Object value )
    {
        if( null != value )
        {
            // replaceAll takes a regex; "," has no special meaning there, so every comma becomes
            // '_'. DELIM is ", ", so this keeps fields from splitting. A null value stays null and
            // is joined as "null".
            return value.toString().replaceAll( ",", "_" );
        }
        else
        {
            return null;
        }
    }

    /**
     * Stub - use to convert a log to json or csv for persistence
     *
     * @param log
     */
    public static void marshal( LongRunningTaskLog log )
    {
        LogUtilities.logEntry( CLASS_NAME, "marshal", "log=" + log );

        // no-op...keep for adding JSON
        LogUtilities.logExit( CLASS_NAME, "marshal", null );
    }

    /**
     * Appends the line to the file FILE_PATH + fileName.
     *
     * @param fileName
     * @param line
     */
    private static void writeToFile( String fileName, String line )
    {
        File logFile = new File( FILE_PATH + fileName );
        try
        {
            // All writers lock on the same interned literal, so appends and index rewrites in this
            // class are done one at a time; any other code locking on the same literal shares this
            // lock.
            synchronized( WRITING )
            {
                BufferedWriter fw = wrapInBufferedWriter( logFile, true );
                fw.write( line );
                // close() is skipped if write throws, which leaves that stream open.
                fw.close();
            }
        }
        catch( IOException e )
        {
            LogUtilities.logUnexpectedError( CLASS_NAME, "writeToFile", "attempting to write to file", e );
        }
    }

    /**
     * Appends the lines to the file FILE_PATH + fileName.
     *
     * @param fileName
     * @param lines    Should not be null, and elements should not be null.
     */
    private static void writeLinesToFile( String fileName, String[] lines )
    {
        File logFile = new File( FILE_PATH + fileName );
        try
        {
            synchronized( WRITING )
            {
                BufferedWriter fw = wrapInBufferedWriter( logFile, true );
                for( int i = 0; i < lines.length; i++ )
                {
                    fw.write( lines[ i ] );
                }
                fw.close();
            }
        }
        catch( IOException e )
        {
            LogUtilities.logUnexpectedError( CLASS_NAME, "writeLinesToFile", "attempting to write to file", e );
        }
    }

    /**
     * Deletes the file at the location of FILE_PATH + fileName.
     *
     * @param fileName
     * @return True if the file is now deleted, false if this failed.
     */
    private static boolean deleteFile( String fileName )
    {
        File logFile = new File( FILE_PATH + fileName );
        return logFile.delete();
    }

    /**
     * Move the file located at @param oldFileName (relative to FILE_PATH) to
     * the location of FILE_PATH + newFileName.
     *
     * @param oldFileName
     * @param newFileName
     */
    private static void moveFile( String oldFileName, String newFileName )
    {
        File oldFile = new File( FILE_PATH + oldFileName );
        File newFile = new File( FILE_PATH + newFileName );
        oldFile.renameTo( newFile );
    }

    /**
     * Returns the log file name for the task id of the given log.
     *
     * @param log
     * @return
     */
    public static String getFileName( LongRunningTaskLog log )
    {
        return getFileName( log.getTaskId() );
    }

    /**
     * Returns the log file name for the id of the given task.
     *
     * @param task
     * @return
     */
    public static String getFileName( BaseTask task )
    {
        return getFileName( task.getId() );
    }

    /**
     * Takes the task id, appends .log to it and replaces any invalid filename characters with '_' character.
     *
     * @param taskId
     * @return
     */
    public static String getFileName( String taskId )
    {
        StringBuffer fileNameBuffer = new StringBuffer();
        fileNameBuffer.append( taskId );
        fileNameBuffer.append( ".log" );

        return convertToValidFilename( fileNameBuffer.toString() );
    }

    private static String convertToValidFilename( String filename )
    {
        // Replaces the characters : \ / ? " * < > | , and space with '_'; for example "a:b c"
        // becomes "a_b_c.log". Different ids can map to the same name.
        return filename.replaceAll( "[:\\\\/?\"*<>|, ]", "_" );
    }

    /**
     * Appends one detail line to the detail log indicated by taskLog.
     *
     * @param log
     * @param logDetail
     */
    public static void appendDetail( LongRunningTaskLog log, LongRunningTaskLogDetail logDetail )
    {
        writeToFile( getFileName( log ), logDetailToCSV( logDetail ) );
    }

    /**
     * Appends the items in logDetails to the log indicated by taskLog.
     * NOTE: logDetails should not be null, and each element needs to not be null.
     *
     * @param log   Log to append to.
     * @param logDetails
     */
    public static void appendDetails( LongRunningTaskLog log, LongRunningTaskLogDetail[] logDetails )
    {
        String[] detailLines = new String[logDetails.length];
        for( int i = 0; i < logDetails.length; i++ )
        {
            detailLines[ i ] = logDetailToCSV( logDetails[ i ] );
        }
        writeLinesToFile( getFileName( log ), detailLines );
    }
    public static void appendPost( LongRunningTaskLog log )
    {
        writeToFile( getFileName( log ), getTaskPost( log ) );
    }

    public static void appendPre( LongRunningTaskLog log )
    {   // Note that this will write everything in the log (including new details)
        writeToFile( getFileName( log ), logToCSV( log ) );
    }

    public static void appendRawData( List data, String fileName )
    {
        for( int i = 0; i < data.size(); i++ )
        {
            String item = (String)data.get( i );
            writeToFile( fileName, item );
        }
    }

    // TODO: switch all calls to getting the index file through here so there is no risk of synchronization issues
    /**
     * This method always appends (even if there was none to begin with).
     */
    public static void appendToIndex( LongRunningTaskLog log )
    {
        writeToFile( INDEX_LOG, ( getHeader( log ) + END_ROW )  );
        // The counter is a plain static int changed outside the WRITING lock, so concurrent
        // appends can lose increments; the count only steers when pruning starts.
        logCount++;
        checkForPrune();
    }


    private static void checkForPrune()
    {
        // logCount starts at 0 and appendToIndex raises it to 1 on the first call, so the first
        // check after startup reloads the real count from the repository. After that the count is
        // only kept by increments here and decrements in prune.
        if( 1 >= logCount )
        {
            List logHeaders = LongRunningTaskLogRepository.getLogRepository().getAllLogHeaders();
            if( null != logHeaders )
            {
                logCount = logHeaders.size();
            }
        }

        LogUtilities.logDebug( CLASS_NAME, "", "chkPrune logCount=" + logCount );

        if( PRUNE_THRESHOLD <= logCount )
        {
            prune();
        }
    }

    private static void prune()
    {
        // delete PRUNE_GRANULARITY of the oldest files
        final String METHOD_NAME = "prune()";
        LogUtilities.logEntry( CLASS_NAME, METHOD_NAME, null );

        List logHeaders = LongRunningTaskLogRepository.getLogRepository().getAllLogHeaders();
        if( null != logHeaders )
        {
            // we want to keep the newest, so the list of files to delete (fileNames)
            // will be filled with the oldest from the back of the list
            List fileNames = new ArrayList();
            // Walks from the last index downward and takes PRUNE_GRANULARITY entries, so it relies
            // on the header list being ordered newest first with the oldest at the back. With
            // fewer than PRUNE_GRANULARITY headers the lower bound goes negative and get(-1)
            // throws; checkForPrune only calls this once logCount reaches PRUNE_THRESHOLD, which
            // keeps the list long enough while the count is accurate.
            for( int i = logHeaders.size() - 1; i >= logHeaders.size() - PRUNE_GRANULARITY; i-- )
            {
                Map mapping = (Map)logHeaders.get( i );
                String fileName = (String)mapping.get( "LOG_FILE_NAME" );
                fileNames.add( fileName );
            }

            // delete the files
            List deletedFiles = deleteLogs( fileNames );
            // TODO: make this mutex
            logCount -= deletedFiles.size();
        }
        LogUtilities.logExit( CLASS_NAME, METHOD_NAME, null );
    }

    public static void writeRunningLog( List values )
    {
        // The current running log is moved aside first, so RUNNING_LOG is rebuilt from scratch by
        // the appends below, and the backup is removed only after every row is written. If the
        // rename fails, the new rows are appended to the old file.
        moveFile( RUNNING_LOG, RUNNING_LOG_BACKUP );


        for( int i = 0; i < values.size(); i++ )
        {
            LongRunningTaskLog log = (LongRunningTaskLog)values.get( i );
            // Every row is written with its own open, append and close, each under the WRITING
            // lock; the list as a whole is not written atomically.
            writeToFile( RUNNING_LOG, getHeader( log ) + END_ROW );
        }

        deleteFile( RUNNING_LOG_BACKUP );
    }

    public static List deleteLogs( List fileNames )
    {
        LogUtilities.logEntry( CLASS_NAME, "deleteLogs", "fileNames=" + fileNames );

        List deletedFiles = new ArrayList();

        // Index rows are removed for every requested name, even if deleting that file then fails.
        removeRows( fileNames, INDEX_LOG );

        for( int i = 0; i < fileNames.size(); i++ )
        {
            // Only the names that were actually deleted are returned, and prune subtracts that
            // number from logCount.
            if( LongRunningTaskLogMarshaller.deleteFile( (String)fileNames.get( i ) ) )
            {
                deletedFiles.add( fileNames.get( i ) );
            }
        }

        LogUtilities.logExit( CLASS_NAME, "deleteLogs", "deletedFiles=" + deletedFiles );

        return deletedFiles;
    }

    // REVIEW: is there a better way to do this?
    /**
     * Removes all rows from the given index file whose first element
     * is contained in keys.
     *
     * @param keys
     * @param index The name of the index file.
     * By default this is located in the FILE_PATH location.
     */
    protected static void removeRows( List keys, String index )
    {
        String _METHOD = "removeRows";

        LogUtilities.logEntry( CLASS_NAME, _METHOD, "index=" + index );

        try
        {
            File indexFile = new File( FILE_PATH + index );
            File tempIndexFile = new File( FILE_PATH + index + ".bak" );

            synchronized( WRITING )
            {
                BufferedWriter writer = wrapInBufferedWriter( tempIndexFile, false );
                BufferedReader reader = LongRunningTaskLogUnmarshaller.wrapInBufferedReader( indexFile );

                // ready() is used as the end test, so reading stops when no buffered data is
                // waiting rather than only at true end of file.
                while( reader.ready() )
                {
                    String line = reader.readLine();
                    // Splitting with a limit of 2 keeps only the first field apart, the log file
                    // name under HEADER_FORMAT, which is matched against keys.
                    String[] tokens = line.split( DELIM, 2 );

                    if( !keys.contains( tokens[ 0 ] ) )
                    {
                        writer.write( line + END_ROW );
                    }
                }
                reader.close();
                writer.close();
            }

            // The delete and rename run outside the lock, so a write that comes in between can
            // land in a file that is then replaced. The return values are not checked; if the
            // rename fails the index is left missing.
            indexFile.delete();
            tempIndexFile.renameTo( indexFile );
        }
        catch( IOException ex )
        {
            LogUtilities.logUnexpectedError( CLASS_NAME, _METHOD, "Writing changes to index file", ex );
        }

        LogUtilities.logExit( CLASS_NAME, _METHOD, null );
    }

    /**
     * Creates a BufferedWriter on the given file, using an OutputStreamWriter
     * given the charset configured for this marshaller.
     *
     * @param file
     * @param append
     * @return A BufferedWriter to write to the file.
     * @throws IOException
     */
    private static BufferedWriter wrapInBufferedWriter( File file, boolean append )
        throws IOException
    {
        OutputStreamWriter streamWriter =
            new OutputStreamWriter( new FileOutputStream( file, append ), FILE_ENCODING );
        BufferedWriter writer =
            new BufferedWriter( streamWriter );
        return writer;
    }
}
