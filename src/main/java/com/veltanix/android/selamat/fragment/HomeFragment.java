/*
 * Holds the trip search state in three fields: the picked Jurusan, plus departure and return dates
 * as yyyy-MM-dd strings, where empty means not picked. Clicking the route opens CabangActivity for
 * a result that onActivityResult handles, and the date fields open pickDate. search() checks the
 * state and starts JadwalActivity with it as extras. Every onResume rebuilds the list of saved
 * bookings from the database, and each row opens DetailBookingActivity for its code.
 */
package com.veltanix.android.selamat.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.veltanix.android.selamat.BaseApplication;
import com.veltanix.android.selamat.R;
import com.veltanix.android.selamat.activity.reservasi.CabangActivity;
import com.veltanix.android.selamat.activity.reservasi.DetailBookingActivity;
import com.veltanix.android.selamat.activity.reservasi.JadwalActivity;
import com.veltanix.android.selamat.db.entity.BookingData;
import com.veltanix.android.selamat.model.Jurusan;
import com.veltanix.android.selamat.model.PulangPergi;
import com.veltanix.android.selamat.util.DateFormatter;
import com.veltanix.android.selamat.util.UiHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Trip search form (route, departure date, optional return date) above the bookings saved on this
 * device. The route comes back from CabangActivity, whose JurusanActivity forwards the result.
 */
public class HomeFragment extends Fragment {
    /**
     * Matched in onActivityResult to tell the route result apart from any other.
     */
    private static final int REQUEST_JURUSAN = 20;

    private TextView jurusanText, tglBerangkatText, tglPulangText;
    private Switch ppSwitch;
    private LinearLayout bookingList;

    private Jurusan jurusan;
    private String tglBerangkat = "", tglPulang = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        jurusanText = view.findViewById(R.id.tv_jurusan);
        tglBerangkatText = view.findViewById(R.id.tv_tgl_berangkat);
        tglPulangText = view.findViewById(R.id.tv_tgl_pulang);
        ppSwitch = view.findViewById(R.id.switch_pp);
        bookingList = view.findViewById(R.id.ll_booking);
        Button searchButton = view.findViewById(R.id.btn_cari);

        jurusanText.setOnClickListener(v -> startActivityForResult(
                new Intent(getActivity(), CabangActivity.class), REQUEST_JURUSAN));
        tglBerangkatText.setOnClickListener(v -> pickDate(false));
        tglPulangText.setOnClickListener(v -> pickDate(true));
        // The switch only shows or hides the return date; a date picked earlier is kept, and
        // search() sends it only while the switch is on.
        ppSwitch.setOnCheckedChangeListener((button, checked) ->
                tglPulangText.setVisibility(checked ? View.VISIBLE : View.GONE));
        searchButton.setOnClickListener(v -> search());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilt on every resume, so a booking saved on another screen shows once this one comes
        // back.
        showSavedBookings();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or missing data keeps the route chosen before.
        if (requestCode == REQUEST_JURUSAN && resultCode == Activity.RESULT_OK && data != null) {
            jurusan = data.getParcelableExtra("jurusan");
            jurusanText.setText(jurusan.getCabang_asal() + " - " + jurusan.getCabang_tujuan());
        }
    }

    /**
     * Dates are kept as yyyy-MM-dd for the schedule request; the return date cannot be set before
     * the departure date, and a later departure date clears it.
     */
    private void pickDate(boolean pulang) {
        Calendar today = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(requireContext(), (picker, year, month, day) -> {
            Calendar picked = Calendar.getInstance();
            // DatePicker and Calendar both count months from 0, so the values pass straight
            // through; the time of day left in picked never reaches the formatted date.
            picked.set(year, month, day);
            // Locale.US keeps the digits ASCII, so the string sorts and parses as expected.
            String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(picked.getTime());
            if (pulang) {
                tglPulang = date;
                tglPulangText.setText(DateFormatter.format(date));
            } else {
                tglBerangkat = date;
                tglBerangkatText.setText(DateFormatter.format(date));
                // Zero-padded yyyy-MM-dd strings compare in date order (month 09 before 10), so a
                // return date earlier than the new departure is cleared. An empty one also
                // compares lower and is simply cleared again.
                if (tglPulang.compareTo(date) < 0) {
                    tglPulang = "";
                    tglPulangText.setText("");
                }
            }
        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        // Without a departure, or when picking the departure itself, the earliest selectable day
        // is today.
        long minDate = today.getTimeInMillis() - 1000;
        if (pulang && !tglBerangkat.isEmpty()) {
            try {
                // The departure day at midnight becomes the earliest return day, so a same-day
                // return is allowed; if parsing fails, the limit stays today.
                minDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(tglBerangkat).getTime();
            } catch (java.text.ParseException ignored) {
            }
        }
        dialog.getDatePicker().setMinDate(minDate);
        dialog.show();
    }

    private void search() {
        boolean isPP = ppSwitch.isChecked();
        // Checks run in order and show only the first problem: route, then departure, then return
        // date when the switch is on.
        if (jurusan == null) {
            UiHelper.showToast(getString(R.string.home_no_jurusan));
        } else if (tglBerangkat.isEmpty()) {
            UiHelper.showToast(getString(R.string.home_no_tgl_berangkat));
        } else if (isPP && tglPulang.isEmpty()) {
            UiHelper.showToast(getString(R.string.home_no_tgl_pulang));
        } else {
            PulangPergi pulangPergi = new PulangPergi();
            // Flags travel as "1" or "0" strings; isPulang is set to "0" for this search.
            pulangPergi.setIsPP(isPP ? "1" : "0");
            pulangPergi.setIsPulang("0");

            Intent intent = new Intent(getActivity(), JadwalActivity.class);
            intent.putExtra("ispp", pulangPergi);
            intent.putExtra("jurusan", jurusan);
            intent.putExtra("tgl_berangkat", tglBerangkat);
            intent.putExtra("tgl_pulang", isPP ? tglPulang : "");
            startActivity(intent);
        }
    }

    private void showSavedBookings() {
        // Cleared first, so repeated resumes do not stack duplicate rows.
        bookingList.removeAllViews();
        LayoutInflater inflater = getLayoutInflater();
        for (BookingData booking : BaseApplication.database.bookingDao().getAll()) {
            // Inflated against bookingList for its layout params but not attached, since addView
            // below adds it.
            View row = inflater.inflate(R.layout.item_booking_saved, bookingList, false);
            ((TextView) row.findViewById(R.id.tv_kode_booking)).setText(booking.getKodeBooking());
            ((TextView) row.findViewById(R.id.tv_rute)).setText(booking.getJadwal());
            ((TextView) row.findViewById(R.id.tv_tanggal))
                    .setText(DateFormatter.format(booking.getTglBerangkat()));
            // Each row's listener captures its own booking and passes that booking's kode_booking
            // as the extra.
            row.setOnClickListener(v -> startActivity(new Intent(getActivity(), DetailBookingActivity.class)
                    .putExtra("kode_booking", booking.getKodeBooking())));
            bookingList.addView(row);
        }
    }
}
