/*
 * Runs one diagnosis pass on a worker thread started by doTask. trace writes the device and
 * network lines, then traceDomain resolves each domain and times a TCP connect to every address it
 * got. Every line goes through append, which adds it to the shared report and posts the whole
 * report so far to resultView on the main thread. onDestory raises stopped and interrupts the
 * worker, and trace and traceDomain check the flag between steps to quit early.
 */
package com.alsania.Task;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.netease.LDNetDiagnoService.LDNetUtil;
import com.rendalio.ui.R;
import com.alsania.utils.Utils;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;

/**
 * Network diagnosis behind NetWorkDiagnosisActivity: on a worker thread it writes the device and
 * network state, then for each domain its DNS lookup and a TCP connect, each with its time, into
 * resultView. With no domains (the local trace) only the device and network state are written.
 * copyButton copies the report once it is done.
 */
public class TraceTask {
    private static final int CONNECT_TIMEOUT_MS = 5000;

    private final Context context;
    private final ArrayList<String> domains;
    private final TextView resultView;
    private final TextView infoView;
    private final TextView copyButton;
    /**
     * Bound to the main looper, so posted runnables touch the views on the UI thread, which the
     * worker must not do itself.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final StringBuilder report = new StringBuilder();
    /**
     * Set on the UI thread and read on the worker; volatile lets the worker see the change without
     * locking.
     */
    private volatile boolean stopped = false;
    private Thread worker;

    public TraceTask(Context context, ArrayList<String> domains, TextView resultView, TextView infoView, TextView copyButton) {
        this.context = context;
        this.domains = domains;
        this.resultView = resultView;
        this.infoView = infoView;
        this.copyButton = copyButton;
    }

    public void doTask() {
        // The copy takes report as it is at the moment of the tap, so an unfinished report can be
        // copied too.
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("diagnosis", report.toString()));
                Utils.showToastRes(context, R.string.copy_success);
            }
        });
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                trace();
            }
        });
        worker.start();
    }

    /**
     * The flag is checked only between domains and between addresses, so a lookup or connect
     * already under way runs to its end before the worker quits.
     */
    public void onDestory() {
        stopped = true;
        if (worker != null) {
            worker.interrupt();
        }
    }

    private void trace() {
        append("Device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
        boolean connected = LDNetUtil.isNetworkConnected(context);
        append("Network: " + (connected ? "connected" : "not connected"));
        // With no connection the domain checks are skipped, and the report holds just the two
        // header lines.
        if (domains != null && connected) {
            for (String domain : domains) {
                if (stopped) {
                    return;
                }
                traceDomain(domain);
            }
        }
        if (!stopped) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    infoView.setText(R.string.network_diagnosis_done);
                }
            });
        }
    }

    private void traceDomain(String domain) {
        // A bare name such as "a.b" parses with no host, so the whole string is used as the host
        // instead.
        Uri uri = Uri.parse(domain);
        String host = uri.getHost();
        if (TextUtils.isEmpty(host)) {
            host = domain;
        }
        int port = uri.getPort() > 0 ? uri.getPort() : ("http".equals(uri.getScheme()) ? 80 : 443);
        append("");
        append("Domain: " + host);
        long start = System.currentTimeMillis();
        InetAddress[] addresses;
        try {
            addresses = InetAddress.getAllByName(host);
        } catch (Exception e) {
            append("DNS: failed (" + e.getMessage() + ")");
            return;
        }
        StringBuilder ips = new StringBuilder();
        for (InetAddress address : addresses) {
            if (ips.length() > 0) {
                ips.append(", ");
            }
            ips.append(address.getHostAddress());
        }
        append("DNS: " + ips + " (" + (System.currentTimeMillis() - start) + " ms)");
        for (InetAddress address : addresses) {
            if (stopped) {
                return;
            }
            // A fresh socket per address, closed in finally whether the connect worked or not; an
            // error while closing is dropped.
            Socket socket = new Socket();
            // start is reset so each connect time covers only that address.
            start = System.currentTimeMillis();
            try {
                socket.connect(new InetSocketAddress(address, port), CONNECT_TIMEOUT_MS);
                append("Connect " + address.getHostAddress() + ":" + port + ": " + (System.currentTimeMillis() - start) + " ms");
            } catch (Exception e) {
                append("Connect " + address.getHostAddress() + ":" + port + ": failed (" + e.getMessage() + ")");
            } finally {
                try {
                    socket.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    private void append(String line) {
        synchronized (report) {
            report.append(line).append('\n');
        }
        // The snapshot is taken now and held by the runnable, so each post shows the report as it
        // stood after this line, even if more lines arrive before it runs.
        final String text = report.toString();
        handler.post(new Runnable() {
            @Override
            public void run() {
                resultView.setText(text);
            }
        });
    }
}
